/*
 * Main hub of the program. On create it registers a repeating broadcast alarm for
 * NotificationReceiver, flags settings as created, points each of six section layouts at its own
 * screen, styles the labels and applies the stored selected week. The strip of twelve week buttons
 * shares one piece of state, the repository's selected week. Button taps, swipes, onCreate and
 * onResume all route through setSelectedWeek, so storage and highlighting stay in step. Home sends
 * the whole task to the background instead of finishing.
 */
package com.rallavel.favao.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallavel.favao.R;
import com.rallavel.favao.activity.listeners.OnFlingGestureListener;
import com.rallavel.favao.api.Utils;
import com.rallavel.favao.services.NotificationReceiver;

import roboguice.inject.InjectView;

public class DashboardActivity extends ActivityBase {

	/**
	 * Receives the swipe listener from setupSwipe, so flings over the scrolling content change the
	 * week.
	 */
	@InjectView(R.id.dashboard_main)
	private ScrollView _dashboardMain;

	@InjectView(R.id.dashboard_week_slash)
	private TextView _weekSlash;
	@InjectView(R.id.dashboard_week)
	private TextView _week;

	/**
	 * One button per week. Their text must parse as an integer because selectWeek reads the week
	 * number from it.
	 */
	@InjectView(R.id.button_week1)
	private Button _week1Button;
	@InjectView(R.id.button_week2)
	private Button _week2Button;
	@InjectView(R.id.button_week3)
	private Button _week3Button;
	@InjectView(R.id.button_week4)
	private Button _week4Button;
	@InjectView(R.id.button_week5)
	private Button _week5Button;
	@InjectView(R.id.button_week6)
	private Button _week6Button;
	@InjectView(R.id.button_week7)
	private Button _week7Button;
	@InjectView(R.id.button_week8)
	private Button _week8Button;
	@InjectView(R.id.button_week9)
	private Button _week9Button;
	@InjectView(R.id.button_week10)
	private Button _week10Button;
	@InjectView(R.id.button_week11)
	private Button _week11Button;
	@InjectView(R.id.button_week12)
	private Button _week12Button;

	/**
	 * Each section has a slash mark and a label; setFont upper-cases the label text at runtime.
	 */
	@InjectView(R.id.dashboard_workouts_slash)
	private TextView _workoutsSlash;
	@InjectView(R.id.dashboard_workouts_label)
	private TextView _workoutLabel;

	@InjectView(R.id.dashboard_nutrition_slash)
	private TextView _nutritionSlash;
	@InjectView(R.id.dashboard_nutrition_label)
	private TextView _nutritionLabel;

	@InjectView(R.id.dashboard_measurements_slash)
	private TextView _measurementsSlash;
	@InjectView(R.id.dashboard_measurements_label)
	private TextView _measurementsLabel;

	@InjectView(R.id.dashboard_pictures_slash)
	private TextView _picturesSlash;
	@InjectView(R.id.dashboard_pictures_label)
	private TextView _picturesLabel;

	@InjectView(R.id.dashboard_graphs_slash)
	private TextView _graphsSlash;
	@InjectView(R.id.dashboard_graphs_label)
	private TextView _graphsLabel;

	@InjectView(R.id.dashboard_settings_slash)
	private TextView _settingsSlash;
	@InjectView(R.id.dashboard_settings_label)
	private TextView _settingsLabel;

	/**
	 * Clickable rows that each open one section screen; the listeners are attached in onCreate.
	 */
	@InjectView(R.id.nutrition_layout)
	private LinearLayout _nutritionLayout;

	@InjectView(R.id.workouts_layout)
	private LinearLayout _workoutsLayout;

	@InjectView(R.id.measurements_layout)
	private LinearLayout _measurementsLayout;

	@InjectView(R.id.pictures_layout)
	private LinearLayout _picturesLayout;

	@InjectView(R.id.graph_layout)
	private LinearLayout _graphLayout;

	@InjectView(R.id.settings_layout)
	private LinearLayout _settingsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs on every create; the lookup inside keeps repeat visits from registering a
		// second alarm.
		scheduleAlarmReceiver();

		onNewUserStart();

		// Each listener builds an explicit intent from the clicked view's context and leaves the
		// dashboard on the back stack.
		_picturesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), PicturesFragmentActivity.class);
				startActivity(intent);
			}
		});

		_nutritionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), NutritionFragmentActivity.class);
				startActivity(intent);
			}
		});

		_measurementsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), MeasurementsFragmentActivity.class);
				startActivity(intent);
			}
		});

		_workoutsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), WorkoutsFragmentActivity.class);
				startActivity(intent);
			}
		});

		_settingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SettingsFragmentActivity.class);
				startActivity(intent);
			}
		});

		_graphLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), GraphsFragmentActivity.class);
				startActivity(intent);
			}
		});

		setFont();

		// The stored week is applied after the fonts. setSelectedWeek also writes the value back,
		// so storage and buttons agree from the start.
		setSelectedWeek(_dataRepository.getSelectedWeek());
		setupSwipe();
	}

	/**
	 * Schedules a repeating alarm that triggers NotificationReceiver, unless
	 * such an alarm is already registered.
	 * */
	private void scheduleAlarmReceiver() {

		Log.i("NotificationService",
				"Dashboard invoked, configuring AlarmManager");

		AlarmManager alarmMgr;
		PendingIntent pendingIntent;

		alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Looks up an existing pending intent without creating one.
		pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,
				NotificationReceiver.class),
				PendingIntent.FLAG_NO_CREATE);

		// FLAG_NO_CREATE returns null when no matching broadcast is registered. The same target
		// and request code 0 are used below, so the intent created here matches this lookup on
		// later runs.
		if (pendingIntent == null) {
			// Flags 0 creates the pending intent. RTC_WAKEUP fires it at Utils.getNow even if the
			// device sleeps, and again every 60000 ms.
			pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
					this, NotificationReceiver.class), 0);
			// Wall clock alarm repeating every minute.
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, Utils.getNow(),
					60000, pendingIntent);
		}
	}

	/*
	 * Marks the settings as created on the first start.
	 */
	private void onNewUserStart() {

		// The flag is written only while it is still false, so later starts leave it untouched.
		if (!_dataRepository.areSettingsCreated()) {
			_dataRepository.setSettingsCreated(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The week is re-read on resume, so a change to the stored week made while this screen was
		// hidden shows here.
		setSelectedWeek(_dataRepository.getSelectedWeek());

		// Each return to the dashboard resets the selected day to the current day.
		_dataRepository.setSelectedDay(_dataRepository.getCurrentDay());
	}

	/**
	 * ActivityBase passes this to setDisplayHomeAsUpEnabled, so the action bar shows no up arrow
	 * here.
	 */
	@Override
	protected boolean isUpEnabled() {
		return false;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.dashboard;
	}

	private void setFont() {
		_weekSlash.setTypeface(_rallavelFont);
		_week.setTypeface(_rallavelFont);

		_week1Button.setTypeface(_rallavelFont);
		_week2Button.setTypeface(_rallavelFont);
		_week3Button.setTypeface(_rallavelFont);
		_week4Button.setTypeface(_rallavelFont);
		_week5Button.setTypeface(_rallavelFont);
		_week6Button.setTypeface(_rallavelFont);
		_week7Button.setTypeface(_rallavelFont);
		_week8Button.setTypeface(_rallavelFont);
		_week9Button.setTypeface(_rallavelFont);
		_week10Button.setTypeface(_rallavelFont);
		_week11Button.setTypeface(_rallavelFont);
		_week12Button.setTypeface(_rallavelFont);

		_workoutsSlash.setTypeface(_rallavelFont);
		// Label text from the layout is upper-cased here with the default locale before the font
		// is applied.
		_workoutLabel.setText(_workoutLabel.getText().toString().toUpperCase());
		_workoutLabel.setTypeface(_rallavelFont);

		_nutritionSlash.setTypeface(_rallavelFont);
		_nutritionLabel.setText(_nutritionLabel.getText().toString().toUpperCase());
		_nutritionLabel.setTypeface(_rallavelFont);

		_measurementsSlash.setTypeface(_rallavelFont);
		_measurementsLabel.setText(_measurementsLabel.getText().toString().toUpperCase());
		_measurementsLabel.setTypeface(_rallavelFont);

		_picturesSlash.setTypeface(_rallavelFont);
		_picturesLabel.setText(_picturesLabel.getText().toString().toUpperCase());
		_picturesLabel.setTypeface(_rallavelFont);

		_graphsSlash.setTypeface(_rallavelFont);
		_graphsLabel.setText(_graphsLabel.getText().toString().toUpperCase());
		_graphsLabel.setTypeface(_rallavelFont);

		_settingsSlash.setTypeface(_rallavelFont);
		_settingsLabel.setText(_settingsLabel.getText().toString().toUpperCase());
		_settingsLabel.setTypeface(_rallavelFont);
	}

	/**
	 * Horizontal and vertical flings share one rule. Right-to-left or bottom-to-top moves a week
	 * forward, the opposite moves back, and the week stays within 1 to 12. For example, a
	 * right-to-left fling at week 12 fails the < 12 check and nothing changes.
	 */
	private void setupSwipe() {

		_dashboardMain.setOnTouchListener(new OnFlingGestureListener(
				getApplicationContext()) {
			@Override
			public void onRightToLeft() {
				// The stored week is read each time rather than cached, since taps and resume also
				// change it.
				int selectedWeek = _dataRepository.getSelectedWeek();
				if (selectedWeek < 12) {
					setSelectedWeek(++selectedWeek);
				}
			}

			@Override
			public void onLeftToRight() {
				int selectedWeek = _dataRepository.getSelectedWeek();
				if (selectedWeek > 1) {
					setSelectedWeek(--selectedWeek);
				}
			}

			@Override
			public void onBottomToTop() {
				int selectedWeek = _dataRepository.getSelectedWeek();
				if (selectedWeek < 12) {
					setSelectedWeek(++selectedWeek);
				}
			}

			@Override
			public void onTopToBottom() {
				int selectedWeek = _dataRepository.getSelectedWeek();
				if (selectedWeek > 1) {
					setSelectedWeek(--selectedWeek);
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.dashboard;
	}

	/**
	 * Click handler for the week buttons. The week comes from the button text, so "7" selects week
	 * 7 and non-numeric text would throw NumberFormatException.
	 */
	public void selectWeek(View button) {

		String week = ((Button) button).getText().toString();
		final int newWeekNumber = Integer.parseInt(week);

		setSelectedWeek(newWeekNumber);
	}

	/**
	 * Stores the week, then redraws all twelve buttons from scratch. Every button is first reset
	 * to white text and the plain background; then the current week gets the accent text colour
	 * and the selected week the selected background. One button can get both, for example when the
	 * current and selected week are both 3. A value outside 1 to 12 matches no case and leaves
	 * every button plain.
	 */
	private void setSelectedWeek(int newWeekNumber) {
		_dataRepository.setSelectedWeek(newWeekNumber);

		// The current week is looked up after the selection is stored, and it decides only the
		// text colour below.
		final int currentWeekNumber = _dataRepository.getCurrentWeek(1, false);
		// The reset is needed because the switches below only add highlighting; without it a
		// previously marked button would stay marked.
		_week1Button.setTextColor(Color.WHITE);
		_week2Button.setTextColor(Color.WHITE);
		_week3Button.setTextColor(Color.WHITE);
		_week4Button.setTextColor(Color.WHITE);
		_week5Button.setTextColor(Color.WHITE);
		_week6Button.setTextColor(Color.WHITE);
		_week7Button.setTextColor(Color.WHITE);
		_week8Button.setTextColor(Color.WHITE);
		_week9Button.setTextColor(Color.WHITE);
		_week10Button.setTextColor(Color.WHITE);
		_week11Button.setTextColor(Color.WHITE);
		_week12Button.setTextColor(Color.WHITE);

		_week1Button.setBackgroundResource(R.drawable.no_border_button);
		_week2Button.setBackgroundResource(R.drawable.no_border_button);
		_week3Button.setBackgroundResource(R.drawable.no_border_button);
		_week4Button.setBackgroundResource(R.drawable.no_border_button);

		_week5Button.setBackgroundResource(R.drawable.no_border_button);
		_week6Button.setBackgroundResource(R.drawable.no_border_button);
		_week7Button.setBackgroundResource(R.drawable.no_border_button);
		_week8Button.setBackgroundResource(R.drawable.no_border_button);
		_week9Button.setBackgroundResource(R.drawable.no_border_button);
		_week10Button.setBackgroundResource(R.drawable.no_border_button);
		_week11Button.setBackgroundResource(R.drawable.no_border_button);
		_week12Button.setBackgroundResource(R.drawable.no_border_button);

		// Accent colour for the current week's text.
		final int color = Color.parseColor("#f3ae1b");

		switch (currentWeekNumber) {
		case 1:
			_week1Button.setTextColor(color);
			break;
		case 2:
			_week2Button.setTextColor(color);
			break;
		case 3:
			_week3Button.setTextColor(color);
			break;
		case 4:
			_week4Button.setTextColor(color);
			break;
		case 5:
			_week5Button.setTextColor(color);
			break;
		case 6:
			_week6Button.setTextColor(color);
			break;
		case 7:
			_week7Button.setTextColor(color);
			break;
		case 8:
			_week8Button.setTextColor(color);
			break;
		case 9:
			_week9Button.setTextColor(color);
			break;
		case 10:
			_week10Button.setTextColor(color);
			break;
		case 11:
			_week11Button.setTextColor(color);
			break;
		case 12:
			_week12Button.setTextColor(color);
			break;
		}

		// The selected week decides the background, independently of the text colour set above.
		switch (newWeekNumber) {
		case 1:
			_week1Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 2:
			_week2Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 3:
			_week3Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 4:
			_week4Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 5:
			_week5Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 6:
			_week6Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 7:
			_week7Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 8:
			_week8Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 9:
			_week9Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 10:
			_week10Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 11:
			_week11Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		case 12:
			_week12Button.setBackgroundResource(R.drawable.no_border_selected_button);
			break;
		}
	}

	/**
	 * Home moves the whole task to the background instead of finishing as ActivityBase does, and
	 * every item is reported as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			moveTaskToBack(true);
			break;
		}

		return true;
	}
}
