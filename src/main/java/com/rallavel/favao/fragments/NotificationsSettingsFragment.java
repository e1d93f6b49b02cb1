/*
 * Shows and edits the settings for three alert groups: water, meals and weekly. Each group has an
 * enable checkbox, an interval spinner and a ringtone choice. initializeView copies the stored
 * values from _dataRepository into the widgets, then addCheckBoxOnClick shows or hides each
 * group's detail layout to match its checkbox. Each ringtone TextView keeps the chosen Uri in its
 * tag. A click opens the system ringtone picker under a per-group request code, and
 * onActivityResult maps that code back to the TextView and updates its tag and title. save reads
 * the spinners and tags and writes all nine values in one repository call.
 */
package com.rallavel.favao.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.api.Utils;

import roboguice.inject.InjectView;

public class NotificationsSettingsFragment extends FragmentBase implements ISavingFragment
{
	@InjectView(R.id.settings_water_header)
	private TextView _waterHeader;
	@InjectView(R.id.settings_water_alerts)
	private CheckBox _waterAlerts;
	@InjectView(R.id.settings_water_alerts_label)
	private TextView _waterAlertsLabel;
	@InjectView(R.id.settings_water_alerts_value)
	private Spinner _water;
	@InjectView(R.id.settings_water_ringtone_label)
	private TextView _waterRingtoneLabel;
	@InjectView(R.id.settings_water_ringtone)
	private TextView _waterRingtone;
	@InjectView(R.id.settings_meals_header)
	private TextView _mealsHeader;
	@InjectView(R.id.settings_meals_alerts)
	private CheckBox _mealsAlerts;
	@InjectView(R.id.settings_meals_alerts_label)
	private TextView _mealsAlertsLabel;
	@InjectView(R.id.settings_meals_alerts_value)
	private Spinner _meals;
	@InjectView(R.id.settings_meals_ringtone_label)
	private TextView _mealsRingtoneLabel;
	@InjectView(R.id.settings_meals_ringtone)
	private TextView _mealsRingtone;
	@InjectView(R.id.settings_weekly_header)
	private TextView _weeklyHeader;
	@InjectView(R.id.settings_weekly_alerts)
	private CheckBox _weeklyAlerts;
	@InjectView(R.id.settings_weekly_alerts_label)
	private TextView _weeklyAlertsLabel;
	@InjectView(R.id.settings_weekly_alerts_value)
	private Spinner _measurementsAndPhotos;
	@InjectView(R.id.settings_weekly_ringtone_label)
	private TextView _weeklyRingtoneLabel;
	@InjectView(R.id.settings_weekly_ringtone)
	private TextView _weeklyRingtone;
	@InjectView(R.id.settings_water_layout)
	private LinearLayout _waterLayout;
	@InjectView(R.id.settings_meals_layout)
	private LinearLayout _mealsLayout;
	@InjectView(R.id.settings_weekly_layout)
	private LinearLayout _weeklyLayout;

	/**
	 * Request codes must stay distinct, because getRingtoneTextView uses them to tell which group
	 * a picker result belongs to.
	 */
	private final static int WATER_RINGTONE_REQUEST = 1000;
	private final static int MEALS_RINGTONE_REQUEST = 2000;
	private final static int WEEKLY_RINGTONE_REQUEST = 3000;

	@Override
	protected int getContentView()
	{
		return R.layout.settings_notifications;
	}

	@Override
	protected void initializeView(Bundle savedInstanceState) 
	{
		//Water Alerts
		_waterHeader.setTypeface(getRallavelFont());
		_waterAlertsLabel.setTypeface(getRallavelFont());
		_waterAlerts.setChecked(_dataRepository.usesWaterAlerts());
		// The water spinner's items must be plain integers, because save parses the whole item
		// text, so here the stored number is looked up by value.
		_water.setSelection(Utils.getIndexByValue(_water, String.valueOf(_dataRepository.getWaterAlerts())));
		_waterRingtoneLabel.setTypeface(getRallavelFont());
		String waterRingtone = _dataRepository.getWaterAlertsRing();
		setRingtoneUri(_waterRingtone, waterRingtone);
		_waterRingtone.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				startRingtoneActivityForResult(v, WATER_RINGTONE_REQUEST);
			}
		});
		
		//Meal Alerts
		_mealsHeader.setTypeface(getRallavelFont());
		_mealsAlertsLabel.setTypeface(getRallavelFont());
		_mealsAlerts.setChecked(_dataRepository.usesMealsAlerts());
		// Meal items carry the hour count as their first word (save takes split()[0]), so the
		// lookup matches an item that contains the stored number.
		_meals.setSelection(Utils.getIndexContainingValue(_meals, String.valueOf(_dataRepository.getMealsAlerts())));
		_mealsRingtoneLabel.setTypeface(getRallavelFont());
		setRingtoneUri(_mealsRingtone, _dataRepository.getMealsAlertsRing());
		_mealsRingtone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startRingtoneActivityForResult(v, MEALS_RINGTONE_REQUEST);
			}
		});

		//Weekly Alerts
		_weeklyHeader.setTypeface(getRallavelFont());
		_weeklyAlertsLabel.setTypeface(getRallavelFont());
		_weeklyAlerts.setChecked(_dataRepository.usesWeeklyAlerts());
		// Weekly items carry the day number as their second word (save takes split()[1]).
		_measurementsAndPhotos.setSelection(Utils.getIndexContainingValue(_measurementsAndPhotos, String.valueOf(_dataRepository.getWeeklyAlerts())));
		_weeklyRingtoneLabel.setTypeface(getRallavelFont());
		setRingtoneUri(_weeklyRingtone, _dataRepository.getWeeklyAlertsRing());
		_weeklyRingtone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				startRingtoneActivityForResult(v, WEEKLY_RINGTONE_REQUEST);
			}
		});
		
		// This must run after the setChecked calls above, because it sets each layout's first
		// visibility from the checkbox state.
		addCheckBoxOnClick();
	}
	
	private void addCheckBoxOnClick()
	{
		_waterAlerts.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				// A CheckBox toggles before its click listener runs, so isChecked() here is
				// already the new state.
				_waterLayout.setVisibility((checkBox.isChecked() ? View.VISIBLE : View.GONE));
			}
		});
		
		_mealsAlerts.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				_mealsLayout.setVisibility((checkBox.isChecked() ? View.VISIBLE : View.GONE));
			}
		});
		
		_weeklyAlerts.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox)v;
				_weeklyLayout.setVisibility((checkBox.isChecked() ? View.VISIBLE : View.GONE));
			}
		});
		
		// The listeners fire only on user clicks, so the loaded state is applied to the layouts
		// once here.
		_waterLayout.setVisibility((_waterAlerts.isChecked() ? View.VISIBLE : View.GONE));
		_mealsLayout.setVisibility((_mealsAlerts.isChecked() ? View.VISIBLE : View.GONE));
		_weeklyLayout.setVisibility((_weeklyAlerts.isChecked() ? View.VISIBLE : View.GONE));
	}
	
	/**
	 * Text and tag change only when the stored URI resolves to a ringtone with a title; otherwise
	 * the layout's default text stays and the tag stays null, so save stores null for that group.
	 */
	private void setRingtoneUri(TextView textView, String uri)
	{
		String ringtoneTitle = null;
		
		if (uri != null && !uri.equals(""))
		{
			Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(uri));
			if (ringtone != null)
				ringtoneTitle = ringtone.getTitle(getActivity());
		}
		
		if (ringtoneTitle != null)
		{
			textView.setText(ringtoneTitle);
			textView.setTag(Uri.parse(uri));
		}
	}
	
	private void startRingtoneActivityForResult(View view, int requestCode)
	{
		// The tag is a Uri set by setRingtoneUri or onActivityResult, or null. Passing null as the
		// existing URI opens the picker with nothing preselected.
		Uri uri = (Uri)view.getTag();

		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.select_ringtone));
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		startActivityForResult(ringtoneIntent, requestCode);
	}

	@Override
	public void save() {

		// This throws NumberFormatException if the selected water item is not a bare integer.
		int waterHours = Integer.parseInt(_water.getSelectedItem().toString());
		// Tag toString gives the URI string. A null tag (no ringtone, or silent picked) is saved
		// as null.
		String waterRingtone = _waterRingtone.getTag() != null ? _waterRingtone.getTag().toString() : null;
		
		// For example, an item "3 hours" splits into ["3","hours"] and gives 3.
		int mealHours = Integer.parseInt(_meals.getSelectedItem().toString().split("\\s+")[0]);
		String mealsRingtone = _mealsRingtone.getTag() != null ? _mealsRingtone.getTag().toString() : null;
		
		// For example, an item "Day 5" splits into ["Day","5"] and gives 5. An item with a single
		// word would throw ArrayIndexOutOfBoundsException.
		int weeklyDay = Integer.parseInt(_measurementsAndPhotos.getSelectedItem().toString().split("\\s+")[1]);
		String weeklyRingtone = _weeklyRingtone.getTag() != null ? _weeklyRingtone.getTag().toString() : null;

		_dataRepository.setNotificationSettings(_waterAlerts.isChecked(), waterHours, waterRingtone, 
											 	_mealsAlerts.isChecked(), mealHours, mealsRingtone, 
											 	_weeklyAlerts.isChecked(), weeklyDay, weeklyRingtone);
	}
	
	/**
	 * Returns null for any other request code, so onActivityResult ignores results it did not
	 * start.
	 */
	private TextView getRingtoneTextView(int requestCode)
	{
		TextView ringtoneTextView = null;
		
		switch (requestCode)
		{
			case WATER_RINGTONE_REQUEST:
				ringtoneTextView = _waterRingtone;
				break;
			case MEALS_RINGTONE_REQUEST:
				ringtoneTextView = _mealsRingtone; 
				break;
			case WEEKLY_RINGTONE_REQUEST:
				ringtoneTextView = _weeklyRingtone;
				break;
		}
		
		return ringtoneTextView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK)
		{
			TextView ringtoneTextView = getRingtoneTextView(requestCode);
			
			if (ringtoneTextView != null)
			{
				// Defaults to a null tag and the "silent" title. The picker returns a null picked
				// URI when silent is chosen, and a URI that no longer resolves to a ringtone falls
				// back to silent too.
				Uri tag = null;
				String title = getResources().getString(R.string.silent);
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				
				if (uri != null)
				{
					Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
					if (ringtone != null)
					{
						tag = uri;
						title = ringtone.getTitle(getActivity());
					}
				}
				
				ringtoneTextView.setTag(tag);
				ringtoneTextView.setText(title);
			}
		}
	}
}
