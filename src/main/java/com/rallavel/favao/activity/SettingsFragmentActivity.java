/*
 * Settings screen with two pages, program start and notifications, selected by tapping tabs or
 * paging. Saving from the menu asks the pager adapter to save. The screen then either closes, when
 * settings already existed on open, or moves on to BeforePictureActivity.
 */
package com.rallavel.favao.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.adapters.SettingsPagerAdapter;

import roboguice.inject.InjectView;

public class SettingsFragmentActivity extends FragmentActivityBase {

	@InjectView(R.id.settings_program_start)
	private TextView _programStart;
	
	@InjectView(R.id.settings_notifications)
	private TextView _notifications;
	
	/**
	 * Captured in initialize, before any save, so a save made during first-time setup still takes
	 * the BeforePictureActivity path.
	 */
	boolean _finishWhenComplete = true;
	
	@Override
	protected int getContentView() {
		return R.layout.settings_pager;
	}

	@Override
	protected void initialize() {
		PagerAdapter pagerAdapter = new SettingsPagerAdapter(super.getSupportFragmentManager(), this);
        _viewPager.setAdapter(pagerAdapter);
        _viewPager.setOnPageChangeListener(_pageChangeListener);
        
        _programStart.setTypeface(getRallavelFont());
        _notifications.setTypeface(getRallavelFont());
        
        // Settings that already exist mean the screen was opened from elsewhere and can simply
        // finish when done.
        _finishWhenComplete = _dataRepository.areSettingsCreated();
	}
	
	@Override
	protected boolean isUpEnabled() {
		// Up navigation is offered only once settings exist, so first-time setup cannot leave
		// through it.
		return _dataRepository.areSettingsCreated();
	}

	public void onTabChange(View view) {
		// -1 marks an unknown tab id, and then the pager is left where it is.
		int index = -1;
		
		switch(view.getId()) {
			case R.id.settings_program_start_tab:
				index = AppData.PROGRAM_START_PAGE;
				break;
			case R.id.settings_notifications_tab:
				index = AppData.NOTIFICATIONS_PAGE;
				break;
		}
		
		if(index != -1) {
			_viewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Highlights the tab matching the page position and greys the other one. Positions other than
	 * the two pages change nothing.
	 */
	protected void setupDisplay(int position) {
		switch(position) {
			case AppData.PROGRAM_START_PAGE:
				_programStart.setTextColor(getResources().getColor(R.color.tab_selected_text));
				_notifications.setTextColor(getResources().getColor(R.color.tab_text));
				break;
			case AppData.NOTIFICATIONS_PAGE:
				_notifications.setTextColor(getResources().getColor(R.color.tab_selected_text));
				_programStart.setTextColor(getResources().getColor(R.color.tab_text));
				break;
		}
	}
	
	private void doneWithSettings() {
		// The settings flow finishes only in the first branch. In the other branch it stays in the
		// back stack under the new screen.
		if(_finishWhenComplete) { 
			finish();
		} else {
			//if there are no settings, go to take pictures screen
			Intent intent = new Intent(SettingsFragmentActivity.this, BeforePictureActivity.class);
            startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.settings_menu, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		
		if (item.getItemId() == R.id.settings_save) {
			// The adapter owns the page fragments, so saving goes through it before the screen is
			// left.
			SettingsPagerAdapter adapter = (SettingsPagerAdapter)_viewPager.getAdapter();
			adapter.save();
			
			doneWithSettings();
		} else if(item.getItemId() == R.id.settings_about) {
			Intent intent = new Intent(SettingsFragmentActivity.this, AboutActivity.class);
            startActivity(intent);
		}
		else {
			result = super.onMenuItemSelected(featureId, item);
		}
		
		return result;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.settings;
	}
}
