package com.rallavel.favao.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.rallavel.favao.R;
import com.rallavel.favao.adapters.MeasurementsPagerAdapter;

/**
 * Day pager for measurements; in week 1 the pages are offset by one because the first page stands
 * for week 0, day 0.
 */
public class MeasurementsFragmentActivity extends DayFragmentActivityBase {
	
	@Override
	protected PagerAdapter getPagerAdapter() {
		return new MeasurementsPagerAdapter(super.getSupportFragmentManager(), this);
	}
	
    @Override
    protected int getFragmentIndex() {
     	//Week0 take the number of days into account when getting index
     	//others need to subtract 1 because of this and the fact that the pager starts as index 0
     	int day = _dataRepository.getSelectedDay();
     	
     	// Outside week 1 days count from 1 and pages from 0, so day 3 maps to page 2. In week 1
     	// page 0 is the week 0 day 0 page, so day 3 maps to page 3.
     	if(_dataRepository.getSelectedWeek() != 1) {
     		day--;
     	}
     	
     	return day;
     }

	@Override
	protected int getDayFromIndex(final int index) { 
		// Matches getFragmentIndex: in week 1 the page index is the day number itself.
		return (_dataRepository.getSelectedWeek() != 1) ? super.getDayFromIndex(index) : index;
	}
	
	@Override
	protected int getActionBarTitle() {
		return R.string.measurements;
	}
		
	@Override
	public void onTabChange(View view) {
		//The measurements page has different tabs than other pages whe the user is week 1
		//So the int index cannot simply be set as teh tag
		//The int index of the page to display is calculated and set in as a tag in the setupDisplay method so just retrieve the tab and set
		if (_dataRepository.getSelectedWeek() == 1) {
			// The tag holds day + 1, set in setupDisplay, so one is subtracted to get the page.
			// For example, tag 4 gives page 3, which is day 3.
			Integer page = (Integer)view.getTag();
		
			_viewPager.setCurrentItem(page-1);
		}
		else {
			super.onTabChange(view);
		}
	}
	

	@Override
	public void setupDisplay(int week, int day) {
		if (week != 1) {
			super.setupDisplay(week, day);
		}
		else {
			//Because measurements are only collected after a person has completed at least one week
			//the first tab will be specially formatted to indicate a null view for week and day tabs 1 and 2
			//The selected week will always be 1.
	        final int weekId = getWeekId(1);
	        
	        //set all of the tabs to the non selected color initially
	        getTabWeek(1).setTextColor(getResources().getColor(R.color.tab_text));
	        getTabWeek(2).setTextColor(getResources().getColor(R.color.tab_text));
	        getTabWeek(3).setTextColor(getResources().getColor(R.color.tab_text));
	        
	        getTabDay(1).setTextColor(getResources().getColor(R.color.tab_text));
	        getTabDay(2).setTextColor(getResources().getColor(R.color.tab_text));
	        getTabDay(3).setTextColor(getResources().getColor(R.color.tab_text));
	        
	        //set the tab text to the defaults
	        getTabWeek(1).setText(weekId);
	        getTabWeek(2).setText(weekId);
	        getTabWeek(3).setText(weekId);
	        
	        // The tab tag is one more than the day; onTabChange subtracts one to get the page.
	        final int tab = day + 1;
	        
	        // Day 0 is the first page, so it goes in the left tab and the next two days go to its
	        // right.
	        if (day == 0) { 
	        	//if the day is week 0, day 0
	            //Change the default week texts
	            getTabWeek(1).setText(R.string.tabs_week0);
	            getTabDay(1).setText(R.string.tabs_day0);
	            getTabWeek(2).setText(R.string.tabs_week1);
	            getTabDay(2).setText(R.string.tabs_day1);
	            getTabWeek(3).setText(R.string.tabs_week1);
	            getTabDay(3).setText(R.string.tabs_day2);
	            
	            //highlight the selected tab
	            getTabWeek(1).setTextColor(getResources().getColor(R.color.tab_selected_text));
	            getTabDay(1).setTextColor(getResources().getColor(R.color.tab_selected_text));
	            
	            //set the tags so that when the user hits another tab to navigate to the correct page
	            getTab(1).setTag(Integer.valueOf(tab));
	            // The second and third tabs lead to days 1 and 2, so their tags are 2 and 3.
	            getTab(2).setTag(Integer.valueOf(tab +1));
	            getTab(3).setTag(Integer.valueOf(tab +2));
	        } 
	        else if (day == 7) { 
	        	//if the day is week 1, day 7
	            //Change the default day and selected tab text
	            getTabWeek(3).setTextColor(getResources().getColor(R.color.tab_selected_text));
	            getTabDay(3).setText(R.string.tabs_day7);
	            getTabDay(3).setTextColor(getResources().getColor(R.color.tab_selected_text));                
	            //set the other days
	            getTabDay(1).setText(getDayId(5));
	            getTabDay(2).setText(getDayId(6));
	            
	            //set the appropriate tags for all of the tab controls
	            getTab(1).setTag(Integer.valueOf(tab-2));
	            getTab(2).setTag(Integer.valueOf(tab-1));
	            getTab(3).setTag(Integer.valueOf(tab));
	        } 
	        else { 
	        	//Otherwise the day was not an exceptional case.
	        	//set the day tab to the middle and highlight it
	            getTabWeek(2).setTextColor(getResources().getColor(R.color.tab_selected_text));                
	            getTabDay(2).setText(getDayId(day));
	            getTabDay(2).setTextColor(getResources().getColor(R.color.tab_selected_text));
	            //one day to the left and one day to the right
	            getTabDay(1).setText(getDayId(day-1));
	            getTabDay(3).setText(getDayId(day+1));
	            
	            //Days 1 and 2 of week one should be specially formatted as per the first tab of week 1 to indicate these tabs are not selectable
	            //in that they are not displayed correctly with no measurements collected for week 0
	            if(day == 1) {
		            getTabWeek(1).setText(R.string.tabs_week0);
		            getTabDay(1).setText(R.string.tabs_day0);
		            getTabWeek(2).setText(R.string.tabs_week1);
		            getTabDay(2).setText(R.string.tabs_day1);
		            getTabWeek(3).setText(R.string.tabs_week1);
		            getTabDay(3).setText(R.string.tabs_day2);
	            }
	            
	            //set the tab controls based on the week and days
	            getTab(1).setTag(Integer.valueOf(tab-1));
	            getTab(2).setTag(Integer.valueOf(tab));
	            getTab(3).setTag(Integer.valueOf(tab+1));
	        }   
		}
	}
}
