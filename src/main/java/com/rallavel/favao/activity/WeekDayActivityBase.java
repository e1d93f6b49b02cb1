/*
 * Base for a screen that shows a selected day within a selected week, using three week tabs and
 * three day tabs supplied by subclasses. setupDisplay puts the selected day in one tab and its
 * neighbours in the other two. Swipes on the main scroll view and taps on the day tabs work out a
 * new day, wrapping days 1..7 and weeks 1..12 on swipes. changeDay stores that day in
 * _dataRepository, starts a fresh instance of the same activity class with a slide animation, and
 * finishes the current one. setSelected tells which tab is current by which week tab has empty
 * text.
 */
package com.rallavel.favao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.activity.listeners.OnFlingGestureListener;

public abstract class WeekDayActivityBase extends DataRetrievalActivityBase {

	protected void setupDisplay(int week, int day) {

		int weekId = this.getWeekId(week);

		// Day 1 sits in the left tab next to days 2 and 3, and day 7 sits in the right tab next to
		// days 5 and 6. Any other day sits in the centre: for day 4 the tabs read 3, 4, 5. Only
		// the current tab gets the week label and the white colour.
		if (day == 1) {
			this.getTabWeek(1).setText(weekId);
			this.getTabWeek(1).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(1).setText(R.string.tabs_day1);
			this.getTabDay(1).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(2).setText(this.getDayId(2));
			this.getTabDay(3).setText(this.getDayId(3));
		} else if (day == 7) {
			this.getTabWeek(3).setText(weekId);
			this.getTabWeek(3).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(3).setText(R.string.tabs_day7);
			this.getTabDay(3).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(1).setText(this.getDayId(5));
			this.getTabDay(2).setText(this.getDayId(6));
		} else {
			this.getTabWeek(2).setText(weekId);
			this.getTabWeek(2).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(2).setText(this.getDayId(day));
			this.getTabDay(2).setTextColor(Color.parseColor("#ffffff"));

			this.getTabDay(1).setText(this.getDayId(day - 1));
			this.getTabDay(3).setText(this.getDayId(day + 1));
		}
	}

	protected int getWeekId(int week) {
		// Any week outside 1..12 falls through the switch and gets the week 1 label.
		int id = R.string.tabs_week1;

		switch (week) {
		case 1:
			id = R.string.tabs_week1;
			break;
		case 2:
			id = R.string.tabs_week2;
			break;
		case 3:
			id = R.string.tabs_week3;
			break;
		case 4:
			id = R.string.tabs_week4;
			break;
		case 5:
			id = R.string.tabs_week5;
			break;
		case 6:
			id = R.string.tabs_week6;
			break;
		case 7:
			id = R.string.tabs_week7;
			break;
		case 8:
			id = R.string.tabs_week8;
			break;
		case 9:
			id = R.string.tabs_week9;
			break;
		case 10:
			id = R.string.tabs_week10;
			break;
		case 11:
			id = R.string.tabs_week11;
			break;
		case 12:
			id = R.string.tabs_week12;
			break;
		}

		return id;
	}

	protected int getDayId(int day) {
		// Any day outside 1..7 falls through the switch and gets the day 1 label.
		int id = R.string.tabs_day1;

		switch (day) {
		case 1:
			id = R.string.tabs_day1;
			break;
		case 2:
			id = R.string.tabs_day2;
			break;
		case 3:
			id = R.string.tabs_day3;
			break;
		case 4:
			id = R.string.tabs_day4;
			break;
		case 5:
			id = R.string.tabs_day5;
			break;
		case 6:
			id = R.string.tabs_day6;
			break;
		case 7:
			id = R.string.tabs_day7;
			break;
		}

		return id;
	}

	protected abstract TextView getTabWeek(int tabId);

	protected abstract TextView getTabDay(int tabId);

	/**
	 * Uses the inherited _rallavelFont field, so that field must be set before this is called.
	 */
	protected void setFont() {
		this.getTabWeek(1).setTypeface(_rallavelFont);
		this.getTabWeek(2).setTypeface(_rallavelFont);
		this.getTabWeek(3).setTypeface(_rallavelFont);
		
		this.getTabDay(1).setTypeface(_rallavelFont);
		this.getTabDay(2).setTypeface(_rallavelFont);
		this.getTabDay(3).setTypeface(_rallavelFont);
	}

	protected abstract ScrollView getMainLayout();

	protected void setupSwipe() {
		OnFlingGestureListener listener = new OnFlingGestureListener(
				this.getApplicationContext()) {
			@Override
			public void onRightToLeft() {
				// Moves forward one day, and past day 7 it rolls into day 1 of the next week: week
				// 12 day 7 becomes week 1 day 1. The week is stored here, and the day is stored
				// later by changeDay.
				int day = _dataRepository.getSelectedDay() + 1;

				if (day > 7) {
					day = 1;
					int week = _dataRepository.getSelectedWeek();
					week++;
					if (week > 12) {
						week = 1;
					}
					_dataRepository.setSelectedWeek(week);
				}

				changeDay(day, false);
			}

			@Override
			public void onLeftToRight() {
				// Moves back one day, and before day 1 it rolls into day 7 of the previous week:
				// week 1 day 1 becomes week 12 day 7.
				int day = _dataRepository.getSelectedDay() - 1;

				if (day < 1) {
					day = 7;

					int week = _dataRepository.getSelectedWeek();
					week--;
					if (week < 1) {
						week = 12;
					}
					_dataRepository.setSelectedWeek(week);
				}

				changeDay(day, true);
			}

			// Vertical flings are taken by the detector but do nothing.
			@Override
			public void onTopToBottom() {

			}

			@Override
			public void onBottomToTop() {

			}
		};

		this.getMainLayout().setOnTouchListener(listener);
	}

	protected void changeDay(int day, boolean right) {
		// The day must be stored before startActivity, because the new instance reads the
		// selection from the repository.
		_dataRepository.setSelectedDay(day);
		Intent intent = new Intent(getBaseContext(), this.getClass());
		this.startActivity(intent);

		// true slides the new screen in from the left, for a backward move, and false slides it in
		// from the right. overridePendingTransition must follow startActivity to apply to it.
		if (right) {
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

		// Finishing the old instance keeps each day change from piling another screen onto the
		// back stack.
		this.finish();
	}

	public void setSelected(View view) {
		// a tab is selectable when it does not show the week label, i.e. it is not the current day
		boolean left = this.getTabWeek(1).getText().toString().equals("");
		boolean center = this.getTabWeek(2).getText().toString().equals("");
		boolean right = this.getTabWeek(3).getText().toString().equals("");

		int day = _dataRepository.getSelectedDay();

		// Tapping the left tab: if the centre is also not current, the right tab holds the day, so
		// the left is two days back (7 becomes 5); otherwise the centre holds it and the left is
		// one day back.
		if (view.getId() == this.getTabId(1)) {
			if (left) {
				if (center) {
					day = day - 2;
					changeDay(day, true);
				} else if (right) {
					day = day - 1;
					changeDay(day, true);
				}
			}
		} else if (view.getId() == this.getTabId(2)) {
			// Tapping the centre tab: if the left is not current, the right holds the day, so the
			// centre is day-1 (7 becomes 6); otherwise the left holds it and the centre is day+1
			// (1 becomes 2).
			if (center) {
				if (left) {
					day--;
					changeDay(day, true);
				} else if (right) {
					day++;
					changeDay(day, false);
				}
			}
		}
		if (view.getId() == this.getTabId(3)) {
			// Tapping the right tab: +1 when the centre is current, and +2 when the left is (1
			// becomes 3). No wrap is needed, because the tabs only show days within 1..7.
			if (right) {
				if (left) {
					day = day + 1;
					changeDay(day, false);
				} else if (center) {
					day = day + 2;
					changeDay(day, false);
				}
			}
		}
	}

	protected abstract int getTabId(int pos);

	@Override
	protected void onDataRetrievalComplete() {

	}

}
