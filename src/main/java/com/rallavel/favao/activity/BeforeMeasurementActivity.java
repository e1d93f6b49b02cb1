/*
 * Screen for entering the starting weight, waist and hip or chest. It pre-fills the fields from
 * the stored measurement, switches the silhouette and label by the stored gender, and on pause
 * writes a new measurement tagged week 0, day 7. Both buttons only navigate to the dashboard, so
 * saving depends on onPause running as the screen leaves.
 */
package com.rallavel.favao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.favao.R;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.domain.StringUtils;

import roboguice.inject.InjectView;

public class BeforeMeasurementActivity extends ActivityBase {

	@InjectView(R.id.before_measurements_continue_button)
	private Button _continueButton;

	@InjectView(R.id.before_measurements_skip_button)
	private Button _skipButton;

	@InjectView(R.id.measurement_hip_chest)
	private EditText _hipOrChest;
	@InjectView(R.id.measurement_hip_chest_label)
	private TextView _hipOrChestLabel;

	@InjectView(R.id.measurement_main)
	private ScrollView _daysLayout;

	@InjectView(R.id.measurement_silhouette)
	private ImageView _silhouette;

	@InjectView(R.id.measurement_waist)
	private EditText _waist;
	@InjectView(R.id.measurement_waist_label)
	private TextView _waistLabel;
	@InjectView(R.id.measurement_weight)
	private EditText _weight;
	@InjectView(R.id.measurement_weight_label)
	private TextView _weightLabel;

	@Override
	protected int getContentView() {
		return R.layout.before_measurement;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.before_measurements;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are injected during super.onCreate, which sets the content view, so the setup
		// calls must follow it.
		super.onCreate(savedInstanceState);

		setFont();
		setupGender();
		setupDisplay();
	}

	private void setupDisplay() {
		Measurement measurement = _dataRepository.getMeasurement();

		_weight.setText(StringUtils.toDisplay(measurement.getWeight()));
		_waist.setText(StringUtils.toDisplay(measurement.getWaist()));
		_hipOrChest.setText(StringUtils.toDisplay(measurement.getHipOrChest()));
	}

	protected void setFont() {
		_weightLabel.setTypeface(_rallavelFont);
		_waistLabel.setTypeface(_rallavelFont);
		_hipOrChestLabel.setTypeface(_rallavelFont);

		_continueButton.setTypeface(_rallavelFont);
		_skipButton.setTypeface(_rallavelFont);
	}

	private void setupGender() {
		// The first entry of the gender array is taken as male. Any stored gender that does not
		// match it case-insensitively gets the woman silhouette and the hip label.
		String male = getResources().getStringArray(R.array.gender)[0];
		if (_dataRepository.getGender().equalsIgnoreCase(male)) {
			_silhouette.setImageResource(R.drawable.silhouette_man);
			_hipOrChestLabel.setText(R.string.chest);
		} else {
			_silhouette.setImageResource(R.drawable.silhouette_woman);
			_hipOrChestLabel.setText(R.string.hip);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The fields are read when the screen pauses, not when a button is pressed, so a save
		// happens on every pause, including the one after Continue or Skip.
		final String weight = _weight.getText().toString();
		final String waist = _waist.getText().toString();
		final String hip = _hipOrChest.getText().toString();

		final int week = 0; // Represents before measurements
		final int day = 7; // Represents before week

		// The measurement is saved only when all three fields are non-empty. Text that is not a
		// number shows the error toast and saves nothing.
		if (weight != null && !weight.equals("") && waist != null && !waist.equals("")
				&& hip != null && !hip.equals("")) {
			Measurement measurement = new Measurement();
			measurement.setWeek(week);
			measurement.setDay(day);

			// The save runs only after all three parses. With "72.5", "80" and "x", the third
			// parse throws and nothing is stored.
			try {
				measurement.setWeight(Double.valueOf(weight));
				measurement.setWaist(Double.valueOf(waist));
				measurement.setHipOrChest(Double.valueOf(hip));
				_dataRepository.saveMeasurements(measurement);
			} catch (Exception exception) {
				Toast.makeText(
						getApplicationContext(),
						String.format("%s: %s", getString(R.string.error),
								exception.getMessage()), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onContinue(View v) {
		moveOn();
	}

	public void onSkip(View v) {
		moveOn();
	}

	/**
	 * moveTaskToBack(false) moves the task back only when this activity is the task root. The
	 * dashboard is then started and this screen finished, which triggers onPause and the save.
	 */
	private void moveOn() {
		moveTaskToBack(false);
		Intent intentActivity = new Intent(this, DashboardActivity.class);
		startActivity(intentActivity);
		this.finish();
	}
}
