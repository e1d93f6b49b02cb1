/*
 * Shows graph pages from GraphsPagerAdapter under a three-tab strip. initialize installs the
 * adapter and the shared page listener, then selects page 0. Each page change calls setupDisplay,
 * which relabels the tabs and highlights the tab for that page. Tapping a tab jumps to the page
 * index stored in its tag.
 */
package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.adapters.GraphsPagerAdapter;

import roboguice.inject.InjectView;

public class GraphsFragmentActivity extends FragmentActivityBase {

	@InjectView(R.id.tab1)
	protected LinearLayout _tab1;

	@InjectView(R.id.tab1_title)
	private TextView _tab1Text;

	@InjectView(R.id.tab2)
	protected LinearLayout _tab2;

	@InjectView(R.id.tab2_title)
	private TextView _tab2Text;

	@InjectView(R.id.tab3)
	protected LinearLayout _tab3;

	@InjectView(R.id.tab3_title)
	private TextView _tab3Text;

	@Override
	protected int getContentView() {
		return R.layout.tab_pager;
	}

	@Override
	protected void initialize() {
		PagerAdapter pagerAdapter = new GraphsPagerAdapter(
				super.getSupportFragmentManager(), this);
		_viewPager.setAdapter(pagerAdapter);

		_viewPager.setOnPageChangeListener(_pageChangeListener);
		setFont();
		_viewPager.setCurrentItem(0);
		setupDisplay(0);
	}

	protected void setFont() {
		_tab1Text.setTypeface(_rallavelFont);
		_tab2Text.setTypeface(_rallavelFont);
		_tab3Text.setTypeface(_rallavelFont);
	}

	/**
	 * Integer tags are used directly and String tags are parsed; a tag of any other type selects
	 * page 0.
	 */
	public void onTabChange(View view) {
		int currentTabIndex = 0;

		if (view.getTag().getClass() == Integer.class) {
			currentTabIndex = (Integer) view.getTag();
		} else if (view.getTag().getClass() == String.class) {
			currentTabIndex = Integer.parseInt((String) view.getTag());
		}
		_viewPager.setCurrentItem(currentTabIndex);
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.graphs;
	}

	@Override
	public void setupDisplay(int fragmentIndex) {
		_tab1Text.setText(getString(R.string.weight));
		_tab3Text.setText(getString(R.string.waist));
		// The middle tab is relabelled, with the chest label in upper case, only for a Male
		// gender; otherwise it keeps the text it already has.
		if(_dataRepository.getGender().equalsIgnoreCase("Male")) {
			_tab2Text.setText(getString(R.string.chest).toUpperCase());
		}
		// Indexes 0 to 2 highlight the matching tab and dim the other two; any other index leaves
		// the colours unchanged.
		switch (fragmentIndex) {
		case 0: {
			_tab1Text.setTextColor(getResources().getColor(
					R.color.tab_selected_text));
			_tab2Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			_tab3Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			break;
		}
		case 1: {
			_tab1Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			_tab2Text.setTextColor(getResources().getColor(
					R.color.tab_selected_text));
			_tab3Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			break;
		}
		case 2: {
			_tab1Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			_tab2Text.setTextColor(getResources()
					.getColor(R.color.tab_text));
			_tab3Text.setTextColor(getResources().getColor(
					R.color.tab_selected_text));
			break;
		}
		}
	}
}
