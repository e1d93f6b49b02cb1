package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;

import roboguice.inject.InjectView;

/**
 * Base for pager screens with a three-tab strip that shows a moving window of page labels.
 * initialize applies fonts, installs the subclass's adapter and the shared page-change listener,
 * then jumps to the subclass's starting page. setupDisplay fills the three tabs around the
 * selected index and tags each tab with its page number, and onTabChange reads that tag back to
 * switch pages.
 */
public abstract class TabFragmentActivityBase extends FragmentActivityBase {

	@InjectView(R.id.tab1)
	protected LinearLayout _tab1;
	
	@InjectView(R.id.tab1_title)
	protected TextView _tab1Title;
	
	@InjectView(R.id.tab2)
	protected LinearLayout _tab2;
	
	@InjectView(R.id.tab2_title)
	protected TextView _tab2Title;
	
	@InjectView(R.id.tab3)
	protected LinearLayout _tab3;
	
	@InjectView(R.id.tab3_title)
	protected TextView _tab3Title;
	
	/**
	 * Three hooks for subclasses: the adapter supplying pages, the starting page, and the label
	 * for each page index.
	 */
	protected abstract PagerAdapter getPagerAdapter();
	
	protected abstract int getInitialFragmentIndex();

	protected abstract String getTabText(int index);

	@Override
	protected int getContentView() {
		return R.layout.tab_pager;
	}

	@Override
	protected void initialize() {
		setFont();
		
		PagerAdapter pagerAdapter = getPagerAdapter();
        _viewPager.setAdapter(pagerAdapter);
        _viewPager.setOnPageChangeListener(_pageChangeListener);
        
    	int selectedIndex = getInitialFragmentIndex();
    	// The adapter must be set before this call, otherwise there is no page to select.
    	_viewPager.setCurrentItem(selectedIndex);
	}
	
	protected void setFont() {
		_tab1Title.setTypeface(_rallavelFont);
		_tab2Title.setTypeface(_rallavelFont);
		_tab3Title.setTypeface(_rallavelFont);
	}

	/**
	 * Resets all three titles to the normal colour, then highlights the selected tab. First and
	 * last pages sit at the strip's ends, and every other page is centred between its neighbours.
	 * For example, with a count of 13 and index 12, the tabs show 10, 11 and 12 with tab 3 lit.
	 */
	public void setupDisplay(int selectedIndex) {
		_tab1Title.setTextColor(getResources().getColor(R.color.tab_text));
		_tab2Title.setTextColor(getResources().getColor(R.color.tab_text));
		_tab3Title.setTextColor(getResources().getColor(R.color.tab_text));

		if(selectedIndex == 0) {
			//  0  1  2
			_tab1Title.setTextColor(getResources().getColor(R.color.tab_selected_text));
			_tab1Title.setText(getTabText(0));
			_tab1.setTag(selectedIndex);
			_tab2Title.setText(getTabText(1));
			_tab2.setTag(1);
			_tab3Title.setText(getTabText(2));
			_tab3.setTag(2);
		} else if(selectedIndex == _viewPager.getAdapter().getCount() - 1) {
			// 10 11 12
			_tab3Title.setTextColor(getResources().getColor(R.color.tab_selected_text));
			_tab3Title.setText(getTabText(selectedIndex));
			_tab3.setTag(selectedIndex);
			_tab1Title.setText(getTabText(selectedIndex - 2));
			_tab1.setTag(selectedIndex - 2);
			_tab2Title.setText(getTabText(selectedIndex - 1));
			_tab2.setTag(selectedIndex - 1);
		} else {
			// 3  4  5
			// Position next weeks
			_tab2Title.setTextColor(getResources().getColor(R.color.tab_selected_text));
			_tab2Title.setText(getTabText(selectedIndex));
			_tab2.setTag(selectedIndex);
			_tab1Title.setText(getTabText(selectedIndex - 1));
			_tab1.setTag(selectedIndex - 1);
			_tab3Title.setText(getTabText(selectedIndex + 1));
			_tab3.setTag(selectedIndex + 1);
		}
	}
	
	public void onTabChange(View view) {
		int index = 0;
		// Tags set in setupDisplay are Integers, and a String tag is parsed as a decimal number. A
		// tag of any other type leaves index 0.
		if(view.getTag().getClass() == Integer.class) {
    		index = (Integer)view.getTag();
    	} else if(view.getTag().getClass() == String.class) {
    		index = Integer.parseInt((String)view.getTag());
    	}
		
		_viewPager.setCurrentItem(index);
	}
}
