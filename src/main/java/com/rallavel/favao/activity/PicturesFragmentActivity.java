/*
 * Hosts the week pages in a pager with the shared three-tab strip, starting at the week the
 * repository marks as selected. It supplies the pager adapter and the label for each tab index.
 */
package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;
import android.widget.LinearLayout;

import com.rallavel.favao.R;
import com.rallavel.favao.adapters.PicturesPagerAdapter;

public class PicturesFragmentActivity extends TabFragmentActivityBase {
	
	@Override
    protected PagerAdapter getPagerAdapter() {
        return new PicturesPagerAdapter(super.getSupportFragmentManager(), this);
    }
	
	@Override
	protected int getInitialFragmentIndex() {
		return _dataRepository.getSelectedWeek();
	}
	
	@Override
	protected String getTabText(int index) {
		// Set dynamic text for tabs
		String tabText = getResources().getString(R.string.tabs_main_week1);
		switch(index) {
			case 0:
				tabText = getResources().getString(R.string.tabs_main_week0);
				break;
			case 2:
				tabText = getResources().getString(R.string.tabs_main_week2);
				break;
			case 3:
				tabText = getResources().getString(R.string.tabs_main_week3);
				break;
			case 4:
				tabText = getResources().getString(R.string.tabs_main_week4);
				break;
			case 5:
				tabText = getResources().getString(R.string.tabs_main_week5);
				break;
			case 6:
				tabText = getResources().getString(R.string.tabs_main_week6);
				break;
			case 7:
				tabText = getResources().getString(R.string.tabs_main_week7);
				break;
			case 8:
				tabText = getResources().getString(R.string.tabs_main_week8);
				break;
			case 9:
				tabText = getResources().getString(R.string.tabs_main_week9);
				break;
			case 10:
				tabText = getResources().getString(R.string.tabs_main_week10);
				break;
			case 11:
				tabText = getResources().getString(R.string.tabs_main_week11);
				break;
			case 12:
				tabText = getResources().getString(R.string.tabs_main_week12);
				break;
		}
		
		return tabText;
	}
	
	/**
	 * Exposes the first tab layout outside the activity.
	 */
	public LinearLayout getTab1() {
		return _tab1;
	}
}
