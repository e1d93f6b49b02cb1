/*
 * Edits the program start settings: the start date, the daily start time, and four choices held in
 * spinners. initializeView loads stored values into the fields and widgets and wires the date and
 * time buttons to open the two dialog fragments. Each dialog finds this fragment through its
 * target link, reads the current value as its initial value, and writes the picked value back into
 * the field and the button text. Nothing is stored until save(), which passes every value to the
 * repository in a single setSettings call. Date and time are kept as millisecond longs.
 */
package com.rallavel.favao.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.api.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class ProgramStartSettingsFragment extends FragmentBase implements ISavingFragment {
	/**
	 * Held as milliseconds; the picker dialogs overwrite this field directly through the target
	 * fragment.
	 */
	private long _programStartDate;
	private long _dailyStartTime;
	
	/**
	 * The date shows as day, abbreviated month and four-digit year. The time shows in 12-hour form
	 * with an AM/PM marker, such as "7:00 AM".
	 */
	private static DateFormat _dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
	private static DateFormat _timeFormatter = new SimpleDateFormat("h:mm a");

	@InjectView(R.id.setting_program_start_date_button)
	private Button _programStartDateButton;
	
	@InjectView(R.id.setting_program_start_time_button)
	private Button _dailyStartTimeButton;
	
	@InjectView(R.id.settings_gender)
	private Spinner _gender;
	
	@InjectView(R.id.settings_workout_level)
	private Spinner _workoutLevel;	
	
	@InjectView(R.id.settings_workout_type)
	private Spinner _workoutType;

	@InjectView(R.id.settings_daily_cleanse)
	private Spinner _dailyCleanse;
	
	@InjectView(R.id.program_start_date_label)
	private TextView _startDateLabel;
	
	@InjectView(R.id.program_start_time_label)
	private TextView _startTimeLabel;
	
	@InjectView(R.id.gender_label)
	private TextView _genderLabel;
	
	@InjectView(R.id.workout_level_label)
	private TextView _workoutLevelLabel;
	
	@InjectView(R.id.workout_type_label)
	private TextView _workoutTypeLabel;
	
	@InjectView(R.id.settings_daily_cleanse_label)
	private TextView _dailyCleanseLabel;
	
	@Override
	protected int getContentView() {
		return R.layout.settings_program_start;
	}

	@Override
	protected void initializeView(Bundle bundle) {
		_programStartDate = Utils.getCalendarFromLong(_dataRepository.getProgramStartDate()).getTimeInMillis();
		// Today at 7:00:00 AM, passed as the fallback to Utils.getCalendarFromLong for the daily
		// start time. Milliseconds are not reset.
		Calendar defaultDailyStartDate = Calendar.getInstance();
		defaultDailyStartDate.set(Calendar.HOUR, 7);
		defaultDailyStartDate.set(Calendar.MINUTE, 0);
		defaultDailyStartDate.set(Calendar.SECOND, 0);
		defaultDailyStartDate.set(Calendar.AM_PM, Calendar.AM);
		
		_programStartDateButton.setText(_dateFormatter.format(Utils.getCalendarFromLong(_programStartDate).getTime()));
		
		_dailyStartTime = Utils.getCalendarFromLong(_dataRepository.getDailyStartTime(), defaultDailyStartDate).getTimeInMillis();
		_dailyStartTimeButton.setText(_timeFormatter.format(Utils.getCalendarFromLong(_dailyStartTime, defaultDailyStartDate).getTime()));
		// Each spinner is positioned by matching its stored string with Utils.getIndexByValue.
		// save() stores the selected item's string, so the two sides use the same form.
		_gender.setSelection(Utils.getIndexByValue(_gender, _dataRepository.getGender()));
		_workoutType.setSelection(Utils.getIndexByValue(_workoutType, _dataRepository.getWorkoutType()));
		_workoutLevel.setSelection(Utils.getIndexByValue(_workoutLevel, _dataRepository.getWorkoutLevel()));
		_dailyCleanse.setSelection(Utils.getIndexByValue(_dailyCleanse, _dataRepository.getDailyCleanse()));
		
		_startDateLabel.setTypeface(getRallavelFont());
		_startTimeLabel.setTypeface(getRallavelFont());
		_genderLabel.setTypeface(getRallavelFont());
		_workoutLevelLabel.setTypeface(getRallavelFont());
		_workoutTypeLabel.setTypeface(getRallavelFont());

		_programStartDateButton.setTypeface(getRallavelFont());
		_dailyStartTimeButton.setTypeface(getRallavelFont());
		_dailyCleanseLabel.setTypeface(getRallavelFont());
		
		_programStartDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment newFragment = new DatePickerFragment();
				// The target link is what lets the dialog fragment cast getTargetFragment back to
				// this class and write into its private fields.
				newFragment.setTargetFragment(ProgramStartSettingsFragment.this, 0);
				newFragment.show(getActivity().getSupportFragmentManager(), AppData.DATE_PICKER);
			}
		});
		
		_dailyStartTimeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerFragment newFragment = new TimePickerFragment();
				newFragment.setTargetFragment(ProgramStartSettingsFragment.this, 0);
				newFragment.show(getActivity().getSupportFragmentManager(), AppData.TIME_PICKER);
			}
		});		
	}
	
	@Override
	public void save() {
		Log.d("ProgramStartSettingsFragment.save", "_dailyStartTime:   "+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss aa").format(Utils.getCalendarFromLong(_dailyStartTime).getTime()));
		// The four spinner values are saved as the text of their selected items.
		_dataRepository.setSettings(_programStartDate, 
			_dailyStartTime, 
			_gender.getSelectedItem().toString(), 
			_workoutType.getSelectedItem().toString(), 
			_workoutLevel.getSelectedItem().toString(),
			_dailyCleanse.getSelectedItem().toString());
	}
	
	/**
	 * Static, so the fragment manager can recreate it; it writes into the fields of its target, the
	 * settings fragment that opened it.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The fallback here is 6 AM, while initializeView uses 7 AM.
			Calendar defaultDailyStartTime = Calendar.getInstance();
			defaultDailyStartTime.set(Calendar.HOUR, 6);
			defaultDailyStartTime.set(Calendar.MINUTE, 0);
			defaultDailyStartTime.set(Calendar.SECOND, 0);
			defaultDailyStartTime.set(Calendar.AM_PM, Calendar.AM);
			
			// Use the stored daily start time, or 6 AM, as the initial picker values
			final Calendar c = Utils.getCalendarFromLong(((ProgramStartSettingsFragment) getTargetFragment())._dailyStartTime, defaultDailyStartTime);
			// HOUR_OF_DAY gives 0 to 23, which the dialog takes as is. The false flag only makes
			// it display a 12-hour clock.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			
			return new TimePickerDialog(getActivity(), this, hour, minute, false);
		}

		public void onTimeSet(TimePicker view, int hour, int minute) {
			Log.d("ProgramStartSettingsFragment$TimePickerFragment.onTimeSet", "Hour:   "+String.valueOf(hour));
			Log.d("ProgramStartSettingsFragment$TimePickerFragment.onTimeSet", "Minute: "+String.valueOf(minute));
			
			ProgramStartSettingsFragment settings = (ProgramStartSettingsFragment) getTargetFragment();
			// The picked hour and minute become a stored long through Utils.getTimeAsLong. The
			// button is then reformatted from that long, with no fallback.
			settings._dailyStartTime = Utils.getTimeAsLong(hour, minute);
			settings._dailyStartTimeButton.setText(_timeFormatter.format(Utils.getCalendarFromLong(settings._dailyStartTime).getTime()));
		}
	}	
	
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the selected program start date as the initial date in the picker
			ProgramStartSettingsFragment settings = (ProgramStartSettingsFragment) getTargetFragment();
			// Falls back to the start date held in the repository when the field's value gives no
			// calendar.
			final Calendar c = Utils.getCalendarFromLong(settings._programStartDate, Utils.getCalendarFromLong(settings._dataRepository.getProgramStartDate()));
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, the same convention onDateSet receives. The month
			// therefore passes to Utils.getDateAsLong without adjustment.
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			ProgramStartSettingsFragment settings = (ProgramStartSettingsFragment) getTargetFragment();
			// Writes the picked date into the settings fragment's field and refreshes its button
			// text; the repository is updated only on save().
			settings._programStartDate = Utils.getDateAsLong(year, month, day);
			settings._programStartDateButton.setText(_dateFormatter.format(Utils.getCalendarFromLong(settings._programStartDate).getTime()));
		}
	}
}
