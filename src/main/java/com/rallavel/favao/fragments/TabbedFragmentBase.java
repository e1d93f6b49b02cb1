/*
 * Draws a three-tab strip that shows three consecutive days of one week and turns a tab click into
 * a new selected day. Subclasses supply the tab views by 1-based index. setupDisplay fills their
 * labels, colours and tags. setSelected later reads back which tab holds the week label and moves
 * the day stored in _dataRepository by the offset from that tab.
 */
package com.rallavel.favao.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.favao.R;

public abstract class TabbedFragmentBase extends FragmentBase
{
  /**
   * Subclasses return the view for tab 1, 2 or 3; only these indexes are used here.
   */
  protected abstract LinearLayout getTab(int index);

  protected abstract TextView getTabWeek(int index);

  protected abstract TextView getTabDay(int index);

  /**
   * View id of the tab at the index, compared with the clicked view's id in setSelected.
   */
  protected abstract int getTabId(int index);

  /**
   * Picks a layout by day. Day 1 sits in the left tab (days 1, 2, 3), day 7 in the right tab (days
   * 5, 6, 7), and any other day in the middle, so day 4 shows 3, 4, 5. Each tab's tag is set to
   * the day it shows.
   */
  public void setupDisplay(int week, int day)
  {
    int weekId = getWeekId(week);

    // Reset every label to the normal colour first, so a tab highlighted by an earlier call does
    // not stay highlighted.
    getTabWeek(1).setTextColor(getResources().getColor(R.color.tab_text));
    getTabWeek(2).setTextColor(getResources().getColor(R.color.tab_text));
    getTabWeek(3).setTextColor(getResources().getColor(R.color.tab_text));

    getTabDay(1).setTextColor(getResources().getColor(R.color.tab_text));
    getTabDay(2).setTextColor(getResources().getColor(R.color.tab_text));
    getTabDay(3).setTextColor(getResources().getColor(R.color.tab_text));

    // Only the selected tab shows the week; setSelected treats a tab without it as selectable.
    getTabWeek(1).setText("");
    getTabWeek(2).setText("");
    getTabWeek(3).setText("");

    if (day == 1)
    {
      getTabWeek(1).setText(weekId);
      getTabWeek(1).setTextColor(getResources().getColor(R.color.tab_selected_text));

      getTabDay(1).setText(R.string.tabs_day1);
      getTabDay(1).setTextColor(getResources().getColor(R.color.tab_selected_text));
      getTabDay(2).setText(getDayId(2));
      getTabDay(3).setText(getDayId(3));

      getTab(1).setTag(1);
      getTab(2).setTag(2);
      getTab(3).setTag(3);
    }
    else if (day == 7)
    {
      getTabWeek(3).setText(weekId);
      getTabWeek(3).setTextColor(getResources().getColor(R.color.tab_selected_text));

      getTabDay(3).setText(R.string.tabs_day7);
      getTabDay(3).setTextColor(getResources().getColor(R.color.tab_selected_text));
      getTabDay(1).setText(getDayId(5));
      getTabDay(2).setText(getDayId(6));

      getTab(1).setTag(day - 2);
      getTab(2).setTag(day - 1);
      getTab(3).setTag(day);
    }
    else
    {
      getTabWeek(2).setText(weekId);
      getTabWeek(2).setTextColor(getResources().getColor(R.color.tab_selected_text));

      getTabDay(2).setText(getDayId(day));
      getTabDay(2).setTextColor(getResources().getColor(R.color.tab_selected_text));
      getTabDay(1).setText(getDayId(day - 1));
      getTabDay(3).setText(getDayId(day + 1));

      getTab(1).setTag(day - 1);
      getTab(2).setTag(day);
      getTab(3).setTag(day + 1);
    }
  }

  /**
   * Maps weeks 0 to 12 to their label resource; any other week falls back to the week 0 label.
   */
  protected int getWeekId(int week)
  {
    int weekId = R.string.tabs_week0;

    switch (week)
    {
      case 0:
        weekId = R.string.tabs_week0;
        break;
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
   * Maps days 1 to 7 to their label resource; any other value falls back to the day 1 label.
   */
  protected int getDayId(int day)
  {
    int dayId = R.string.tabs_day1;

    switch (day)
    {
      case 1:
        dayId = R.string.tabs_day1;
        break;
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

  protected void setFont()
  {
    getTabWeek(1).setTypeface(getRallavelFont());
    getTabWeek(2).setTypeface(getRallavelFont());
    getTabWeek(3).setTypeface(getRallavelFont());
    getTabDay(1).setTypeface(getRallavelFont());
    getTabDay(2).setTypeface(getRallavelFont());
    getTabDay(3).setTypeface(getRallavelFont());
  }

  /**
   * Finds the selected tab as the one whose week label is non-empty, then shifts the stored day by
   * the distance from that tab to the clicked one. For example, with day 7 in tab 3, clicking tab
   * 1 finds tabs 1 and 2 both selectable and sets day 5. Clicking the tab that is already selected
   * changes nothing, because its own flag is false.
   */
  public void setSelected(View v)
  {
    boolean day1IsSelectable = getTabWeek(1).getText().toString().equals("");
    boolean day2IsSelectable = getTabWeek(2).getText().toString().equals("");
    boolean day3IsSelectable = getTabWeek(3).getText().toString().equals("");

    // The shift is relative to this stored day, so it must match the day passed to the last
    // setupDisplay call.
    int selectedDay = _dataRepository.getSelectedDay();

    // if previous day is selected
    if (v.getId() == getTabId(1))
    {
      if (day1IsSelectable)
      {
        if (day2IsSelectable)
        {
          // Tabs 1 and 2 both free means tab 3 is selected, two tabs to the right.
          _dataRepository.setSelectedDay(selectedDay - 2);
        }
        else if (day3IsSelectable)
        {
          _dataRepository.setSelectedDay(selectedDay - 1);
        }
      }
    }
    // if current day is selected
    else if (v.getId() == getTabId(2))
    {
      if (day2IsSelectable)
      {
        if (day1IsSelectable)
        {
          // Tab 1 free here means tab 3 is selected, one tab right of the click.
          _dataRepository.setSelectedDay(selectedDay - 1);
        }
        else if (day3IsSelectable)
        {
          _dataRepository.setSelectedDay(selectedDay + 1);
        }
      }
    }
    // if next day is selected
    if (v.getId() == getTabId(3))
    {
      if (day3IsSelectable)
      {
        if (day1IsSelectable)
        {
          _dataRepository.setSelectedDay(selectedDay + 1);
        }
        else if (day2IsSelectable)
        {
          // Tab 1 not free means tab 1 is selected, two tabs to the left.
          _dataRepository.setSelectedDay(selectedDay + 2);
        }
      }
    }
  }
}
