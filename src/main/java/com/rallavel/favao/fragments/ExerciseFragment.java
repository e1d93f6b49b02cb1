/*
 * Shows one exercise, looked up by the id in the fragment arguments: its name, its photo, a
 * one-line sets/reps/rest summary and its setup instructions, with the text in the app font.
 */
package com.rallavel.favao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.api.ImageHelper;
import com.rallavel.favao.api.domain.Exercise;

import roboguice.inject.InjectView;

public class ExerciseFragment extends FragmentBase {

    @InjectView(R.id.exercise_main) private ScrollView _exerciseLayout;
    
    @InjectView(R.id.exercise_name) private TextView _name;
    @InjectView(R.id.exercise_definition) private TextView _definition;
    @InjectView(R.id.exercise_instructions) private TextView _instructions;
    @InjectView(R.id.exercise_picture) private ImageView _picture;

    @Inject protected ImageHelper _imageHelper;

    @Override
    protected int getContentView() {
        return R.layout.exercise_frag;
    }
    
    @Override
    protected void initializeView(Bundle savedInstanceState) {
        // The argument must be present as an Integer; a missing value fails when it is unboxed.
        int exerciseId = (Integer) getArguments().get(AppData.EXERCISE);
        
        setFont();
        setupDisplay(_dataRepository.getExercise(exerciseId));
    }
    
    private void setFont() {
        _name.setTypeface(getRallavelFont());
        _definition.setTypeface(getRallavelFont());
        _instructions.setTypeface(getRallavelFont());
    }

    private void setupDisplay(Exercise exercise) {
        _name.setText(exercise.getName());
        
        _picture.setImageBitmap(_imageHelper.getExercisePhoto(exercise.getExerciseId()));
        
        // Each value comes before its localized label, so sets 3, reps 12 and rest 60 read as 3
        // <sets>, 12 <reps>, 60 <rest>.
        String definition = String.format("%s %s, %s %s, %s %s", 
                  exercise.getSets(), getString(R.string.sets),
                  exercise.getReps(), getString(R.string.reps),
                  exercise.getRest(), getString(R.string.rest));
        _definition.setText(definition);
        
        String setupInstructions = exercise.getSetupInstructions();
        
        // Null or empty instructions take the view out of the layout entirely instead of leaving a
        // blank line.
        if (setupInstructions == null || setupInstructions.equals("")) {
            _instructions.setVisibility(View.GONE);
        } else {
            _instructions.setText(setupInstructions);
        }
    }
}
