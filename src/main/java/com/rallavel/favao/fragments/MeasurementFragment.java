/*
 * Edits one day's weight, waist and hip or chest measurement for the week and day given in the
 * fragment arguments. initializeView loads the stored values into the fields and picks a
 * silhouette and label by gender. onPause writes the fields back, saving a full set or deleting
 * the record when any field is empty. Both paths map week 1, day 0 to week 0, day 7, so loading
 * and saving use the same key.
 */
package com.rallavel.favao.fragments;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.api.domain.Measurement;
import com.rallavel.favao.api.domain.StringUtils;

import roboguice.inject.InjectView;

public class MeasurementFragment extends FragmentBase {

    @InjectView(R.id.measurement_main) private ScrollView _daysLayout;
   
    @InjectView(R.id.measurement_weight_label) private TextView _weightLabel;
    @InjectView(R.id.measurement_waist_label) private TextView _waistLabel;
    @InjectView(R.id.measurement_hip_chest_label) private TextView _hipOrChestLabel;
    
    @InjectView(R.id.measurement_weight) private EditText _weight;
    @InjectView(R.id.measurement_waist) private EditText _waist;
    @InjectView(R.id.measurement_hip_chest) private EditText _hipOrChest;
    
    @InjectView(R.id.measurement_silhouette) private ImageView _silhouette;

    private int _week;
    private int _day;

    @Override
    protected int getContentView() {
        return R.layout.measurement;
    }
    
    @Override
    protected void initializeView(Bundle savedInstanceState) {
        _week = (Integer) getArguments().get(AppData.WEEK);
        _day = (Integer) getArguments().get(AppData.DAY);
        
        setFont();
        setupGender();
        setupDisplay();
    }
    
    private void setFont() {
        _weightLabel.setTypeface(getRallavelFont());
        _waistLabel.setTypeface(getRallavelFont());
        _hipOrChestLabel.setTypeface(getRallavelFont());
    }
    
    private void setupGender() {
        
        // The first entry of the gender array counts as male; any other stored gender, compared
        // ignoring case, gets the female silhouette and the hip label.
        String male = this.getResources().getStringArray(R.array.gender)[0];
        
        if (_dataRepository.getGender().equalsIgnoreCase(male)) {
            _silhouette.setImageResource(R.drawable.silhouette_man);
            _hipOrChestLabel.setText(R.string.chest);
        } else {
            _silhouette.setImageResource(R.drawable.silhouette_woman);
            _hipOrChestLabel.setText(R.string.hip);
        }
    }

    private void setupDisplay() {
        int week = _week;
        int day = _day;
        
        // Week 1, day 0 is stored as week 0, day 7, and onPause repeats this mapping.
        if (week == 1 && day == 0) {
            week = 0;
            day = 7;
        }
        
        Measurement measurement = _dataRepository.getMeasurement(week,day);
        
        _weight.setText(StringUtils.toDisplay(measurement.getWeight()));
        _waist.setText(StringUtils.toDisplay(measurement.getWaist()));
        _hipOrChest.setText(StringUtils.toDisplay(measurement.getHipOrChest()));
    }

    @Override
    public void onPause() {
        super.onPause();

        int week = _week;
        int day = _day;
        
        if (week == 1 && day == 0) {
            week = 0;
            day = 7;
        }
    
        String weight = _weight.getText().toString();
        String waist = _waist.getText().toString();
        String hip = _hipOrChest.getText().toString();
        
        //Check to be sure all the values entered exist
        
        if (weight != null && !weight.equals("") &&
            waist != null && !waist.equals("") &&
            hip != null && !hip.equals("")) {
        
    		Measurement measurement = new Measurement();
    		
    		measurement.setWeek(week);
    		measurement.setDay(day);
    		
    		// The values are parsed in order before saving, so a field that is not a number stops
    		// the save and only shows the error message in a long toast.
    		try {
    		    measurement.setWeight(Double.valueOf(weight));
    		    measurement.setWaist(Double.valueOf(waist));
    		    measurement.setHipOrChest(Double.valueOf(hip));
                _dataRepository.saveMeasurements(measurement);
    		} catch (Exception e) {
    			Toast.makeText(getActivity().getApplicationContext(), 
    					       String.format("%s: %s",getString(R.string.error),e.getMessage()), 
    					       Toast.LENGTH_LONG).show();
    		}
    		
        } else {
            // Any empty field removes the stored record for that week and day, so clearing one
            // field discards all three values.
            _dataRepository.deleteMeasurements(week,day);
        }
    }
}
