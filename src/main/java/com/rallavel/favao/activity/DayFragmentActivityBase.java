/*
 * Shows day pages for the selected week under three tabs, each with a week label and a day label.
 * initialize sets fonts, installs the subclass adapter and opens the page for the repository's
 * selected day. Each page change reaches setupDisplay(int) through the inherited listener and
 * redraws the tabs. The tabs show a window of three consecutive days; each tab's tag holds the
 * page index that onTabChange jumps to.
 */
package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;

import roboguice.inject.InjectView;

public abstract class DayFragmentActivityBase extends
		DataRetrievalFragmentActivityBase {

	@InjectView(R.id.day_tab1)
	protected LinearLayout _tab1;

	@InjectView(R.id.day_tab1_week)
	protected TextView _tab1Week;

	@InjectView(R.id.day_tab1_day)
	protected TextView _tab1Day;

	@InjectView(R.id.day_tab2)
	protected LinearLayout _tab2;

	@InjectView(R.id.day_tab2_week)
	protected TextView _tab2Week;

	@InjectView(R.id.day_tab2_day)
	protected TextView _tab2Day;

	@InjectView(R.id.day_tab3)
	protected LinearLayout _tab3;

	@InjectView(R.id.day_tab3_week)
	protected TextView _tab3Week;

	@InjectView(R.id.day_tab3_day)
	protected TextView _tab3Day;

	@Override
	protected int getContentView() {
		return R.layout.day_pager;
	}

	@Override
	protected void initialize() {
		setFont();
		PagerAdapter pagerAdapter = getPagerAdapter();
		_viewPager.setAdapter(pagerAdapter);

		_viewPager.setOnPageChangeListener(_pageChangeListener);
		int fragmentIndex = getFragmentIndex();
		_viewPager.setCurrentItem(fragmentIndex);
		setupDisplay(fragmentIndex);
	}

	protected abstract PagerAdapter getPagerAdapter();

	/**
	 * Pages are zero-based and days one-based, so selected day 3 opens page 2; getDayFromIndex
	 * reverses this.
	 */
	protected int getFragmentIndex() {
		return _dataRepository.getSelectedDay() - 1;
	}

	protected int getDayFromIndex(int fragmentIndex) {
		return fragmentIndex + 1;
	}

	/**
	 * Tab numbers 1 to 3 map to their week label; any other number returns null.
	 */
	protected TextView getTabWeek(int tabNbr) {
		TextView result = null;
		switch (tabNbr) {
		case 1: {
			result = _tab1Week;
			break;
		}
		case 2: {
			result = _tab2Week;
			break;
		}
		case 3: {
			result = _tab3Week;
			break;
		}
		}
		return result;
	}

	/**
	 * Tab numbers 1 to 3 map to their day label; any other number returns null.
	 */
	protected TextView getTabDay(int tabNbr) {
		TextView result = null;
		switch (tabNbr) {
		case 1: {
			result = _tab1Day;
			break;
		}
		case 2: {
			result = _tab2Day;
			break;
		}
		case 3: {
			result = _tab3Day;
			break;
		}
		}
		return result;
	}

	/**
	 * Tab numbers 1 to 3 map to their tab layout; any other number returns null.
	 */
	protected LinearLayout getTab(int tabNumber) {
		LinearLayout tab = null;
		switch (tabNumber) {
		case 1: {
			tab = _tab1;
			break;
		}
		case 2: {
			tab = _tab2;
			break;
		}
		case 3: {
			tab = _tab3;
			break;
		}
		}
		return tab;
	}

	/**
	 * The week always comes from the repository; only the day is derived from the page index.
	 */
	@Override
	protected void setupDisplay(int fragmentIndex) {
		setupDisplay(_dataRepository.getSelectedWeek(),
				getDayFromIndex(fragmentIndex));
	}

	public void setupDisplay(int week, int day) {
		int weekStringId = getWeekId(week);

		// Every label is first reset to the plain colour, so only the tab chosen below ends up
		// highlighted.
		getTabWeek(1).setTextColor(getResources().getColor(R.color.tab_text));
		getTabWeek(2).setTextColor(getResources().getColor(R.color.tab_text));
		getTabWeek(3).setTextColor(getResources().getColor(R.color.tab_text));
		getTabDay(1).setTextColor(getResources().getColor(R.color.tab_text));
		getTabDay(2).setTextColor(getResources().getColor(R.color.tab_text));
		getTabDay(3).setTextColor(getResources().getColor(R.color.tab_text));

		getTabWeek(1).setText(weekStringId);
		getTabWeek(2).setText(weekStringId);
		getTabWeek(3).setText(weekStringId);

		// The current day sits in the middle tab, except at day 1 or day 7, where it moves to the
		// first or last tab so the window stays within days 1 to 7.
		int currentTabIndex = day - 1;
		if (day == 1) {
			getTabWeek(1).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(1).setText(R.string.tabs_day1);
			getTabDay(1).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(2).setText(getDayId(2));
			getTabDay(3).setText(getDayId(3));
			getTab(1).setTag(currentTabIndex);
			getTab(2).setTag(currentTabIndex + 1);
			getTab(3).setTag(currentTabIndex + 2);
		} else if (day == 7) {
			getTabWeek(3).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(3).setText(R.string.tabs_day7);
			getTabDay(3).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(1).setText(getDayId(5));
			getTabDay(2).setText(getDayId(6));

			getTab(1).setTag(currentTabIndex - 2);
			getTab(2).setTag(currentTabIndex - 1);
			getTab(3).setTag(currentTabIndex);
		} else {
			getTabWeek(2).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(2).setText(getDayId(day));
			getTabDay(2).setTextColor(
					getResources().getColor(R.color.tab_selected_text));
			getTabDay(1).setText(getDayId(day - 1));
			getTabDay(3).setText(getDayId(day + 1));

			getTab(1).setTag(currentTabIndex - 1);
			getTab(2).setTag(currentTabIndex);
			getTab(3).setTag(currentTabIndex + 1);
		}
	}

	/**
	 * Weeks 1 to 12 get their own label; any other value, 0 included, falls back to tabs_week0.
	 */
	protected int getWeekId(int week) {
		int weekId = R.string.tabs_week0;
		switch (week) {
		case 1:
			weekId = R.string.tabs_week1;
			break;
		case 2:
			weekId = R.string.tabs_week2;
			break;
		case 3:
			weekId = R.string.tabs_week3;
			break;
		case 4:
			weekId = R.string.tabs_week4;
			break;
		case 5:
			weekId = R.string.tabs_week5;
			break;
		case 6:
			weekId = R.string.tabs_week6;
			break;
		case 7:
			weekId = R.string.tabs_week7;
			break;
		case 8:
			weekId = R.string.tabs_week8;
			break;
		case 9:
			weekId = R.string.tabs_week9;
			break;
		case 10:
			weekId = R.string.tabs_week10;
			break;
		case 11:
			weekId = R.string.tabs_week11;
			break;
		case 12:
			weekId = R.string.tabs_week12;
			break;
		}
		return weekId;
	}

	/**
	 * Days 2 to 7 get their own label; any other value falls back to tabs_day1.
	 */
	protected int getDayId(int day) {
		int dayId = R.string.tabs_day1;
		switch (day) {
		case 2:
			dayId = R.string.tabs_day2;
			break;
		case 3:
			dayId = R.string.tabs_day3;
			break;
		case 4:
			dayId = R.string.tabs_day4;
			break;
		case 5:
			dayId = R.string.tabs_day5;
			break;
		case 6:
			dayId = R.string.tabs_day6;
			break;
		case 7:
			dayId = R.string.tabs_day7;
			break;
		}
		return dayId;
	}

	protected void setFont() {
		getTabWeek(1).setTypeface(_rallavelFont);
		getTabWeek(2).setTypeface(_rallavelFont);
		getTabWeek(3).setTypeface(_rallavelFont);
		getTabDay(1).setTypeface(_rallavelFont);
		getTabDay(2).setTypeface(_rallavelFont);
		getTabDay(3).setTypeface(_rallavelFont);
	}

	@Override
	protected void onDataRetrievalComplete() {
	}

	/**
	 * Integer tags, as set by setupDisplay, are used directly and String tags are parsed; a tag of
	 * any other type leaves the index at page 0.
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
}
