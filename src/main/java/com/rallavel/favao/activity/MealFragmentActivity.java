/*
 * Tabbed pager screen for a menu's meals, with one page per ScheduleType. initialize reads the
 * menu id and schedule code from the launching intent and styles the three tab titles. It then
 * opens on the page whose schedule code matches. The schedule list and menu id go to the pager
 * adapter, and the list also supplies each tab's text.
 */
package com.rallavel.favao.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.widget.Toast;

import com.rallavel.favao.adapters.MealsPagerAdapter;
import com.rallavel.favao.api.enums.ScheduleType;

import java.util.ArrayList;

public class MealFragmentActivity extends TabFragmentActivityBase {
	public static final String MENU_ID = "MENU_ID";
	public static final String SCHEDULE_TYPE = "SCHEDULE_TYPE";
	
	private ArrayList<ScheduleType> _schedules;
	private String _scheduleTypeCode;
	private int _menuId;
	
	@Override
	protected PagerAdapter getPagerAdapter() {
		return new MealsPagerAdapter(getSupportFragmentManager(), this, _schedules, _menuId);
	}
	
	@Override
	protected void initialize() {
    	final Bundle extras = this.getIntent().getExtras();
    	
        // Missing extras end the activity before super.initialize, so no tabs are set up; a
        // missing MENU_ID reads as 0 and a missing code as null.
        if (extras != null) {
        	_schedules = ScheduleType.getList();
        	_scheduleTypeCode = extras.getString(SCHEDULE_TYPE);
        	_menuId = extras.getInt(MENU_ID);
        }
        else {
        	//InvalidMeal
        	Toast.makeText(getApplicationContext(), "Invalid Meal", Toast.LENGTH_LONG).show();
        	finish();
        	return;
        }
        
        //set properties on the headers
    	_tab1Title.setSingleLine(false);
    	_tab1Title.setMinimumHeight(60);
    	_tab1Title.setAllCaps(true);
    	
    	_tab2Title.setSingleLine(false);
    	_tab2Title.setMinimumHeight(60);
    	_tab2Title.setAllCaps(true);
    	
    	_tab3Title.setSingleLine(false);
    	_tab3Title.setMinimumHeight(60);
    	_tab3Title.setAllCaps(true);    
    	    	
    	super.initialize();        	    	
    	
        //fire initial
        setupDisplay(getInitialFragmentIndex());    	
	}
	
	@Override
	protected int getInitialFragmentIndex() {
    	int fragmentIndex = 0;
    	
        //have to get the index of the code in the array of codes
        for(int i=0; i<_schedules.size(); i++) {
        	ScheduleType schedule = _schedules.get(i);
        	
        	if(schedule.getCode().equals(_scheduleTypeCode)) {
        		fragmentIndex = i;
        		break;
        	}
        }
        
        return fragmentIndex;
	}
        
	@Override
	public void setupDisplay(final int fragmentIndex) {
    	_tab1Title.setSingleLine(false);
    	_tab2Title.setSingleLine(false);
    	_tab3Title.setSingleLine(false);
    	
    	super.setupDisplay(fragmentIndex);
    	
    	// Titles are made multi-line before the base call and given a minimum height of 80 after
    	// it, above the 60 set in initialize.
    	_tab1Title.setMinimumHeight(80);
    	_tab2Title.setMinimumHeight(80);
    	_tab3Title.setMinimumHeight(80);
    	
    	_tab1Title.setAllCaps(true);
    	_tab2Title.setAllCaps(true);
    	_tab3Title.setAllCaps(true);
    }
    
    @Override
    protected String getTabText(int fragmentIndex) {
    	// fragmentIndex must lie within the schedule list.
    	ScheduleType schedule = _schedules.get(fragmentIndex);
    	
    	return schedule.getDescription();
    }    	
}
