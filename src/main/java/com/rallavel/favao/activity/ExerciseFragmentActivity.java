/*
 * Pages through every exercise of one workout and opens on the exercise named in the launching
 * intent. initialize reads the workout and exercise ids from the extras and flattens the workout's
 * supersets, in order, into _exercises. This must happen before super.initialize, which builds the
 * pager adapter from that list through getPagerAdapter. Tab titles are exercise names.
 */
package com.rallavel.favao.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.widget.Toast;

import com.rallavel.favao.adapters.ExercisesPagerAdapter;
import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.api.domain.Superset;
import com.rallavel.favao.api.domain.SupersetExercise;
import com.rallavel.favao.api.domain.Workout;

import java.util.ArrayList;

public class ExerciseFragmentActivity extends TabFragmentActivityBase {

	public final static String WORKOUT_ID = "WORKOUT_ID";
	public final static String EXERCISE_ID = "EXERCISE_ID";
	private ArrayList<Exercise> _exercises;
	private int _exerciseId;

	@Override
	protected PagerAdapter getPagerAdapter() {
		return new ExercisesPagerAdapter(this.getSupportFragmentManager(),
				this, _exercises);
	}

	@Override
	protected void initialize() {
		Workout workout = null;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt yields 0 for a missing extra, so an absent id looks up workout 0 or
			// exercise 0.
			int workoutId = bundle.getInt(WORKOUT_ID);
			_exerciseId = bundle.getInt(EXERCISE_ID);
			workout = _dataRepository.getWorkout(workoutId);

			// Flatten the workout's supersets into one exercise list
			_exercises = new ArrayList<Exercise>();
			for (Superset superset : workout.getSupersets()) {
				for (SupersetExercise supersetExercise : superset
						.getSupersetExercises()) {
					_exercises.add(supersetExercise.getExercise());
				}
			}
		} else {
			// When extras are missing the screen closes without building its pages.
			Toast.makeText(getApplicationContext(), "Invalid Exercise",
					Toast.LENGTH_LONG).show();
			// Returning here skips super.initialize, so no adapter is ever built from the unset
			// list.
			this.finish();
			return;
		}

		super.initialize();

		setupDisplay(getInitialFragmentIndex());
	}

	@Override
	protected int getInitialFragmentIndex() {
		// Linear search for the requested id; when no exercise matches, the first page is used.
		int initialFragment = 0;
		for (int i = 0; i < _exercises.size(); i++) {
			Exercise exercise = _exercises.get(i);
			if (exercise.getExerciseId() == _exerciseId) {
				initialFragment = i;
				break;
			}
		}
		return initialFragment;
	}

	@Override
	public void setupDisplay(int fragmentIndex) {
		// Wrapping is switched on while the base class fills the titles, and afterwards every
		// title is reset to a single upper-case line.
		_tab1Title.setSingleLine(false);
		_tab2Title.setSingleLine(false);
		_tab3Title.setSingleLine(false);

		super.setupDisplay(fragmentIndex);

		_tab1Title.setSingleLine(true);
		_tab2Title.setSingleLine(true);
		_tab3Title.setSingleLine(true);

		_tab1Title.setAllCaps(true);
		_tab2Title.setAllCaps(true);
		_tab3Title.setAllCaps(true);
	}

	@Override
	protected String getTabText(int fragmentIndex) {
		String title = "";
		// An index at or past the end of the list gives an empty title.
		if (fragmentIndex < _exercises.size()) {
			Exercise exercise = _exercises.get(fragmentIndex);
			title = exercise.getName();
		}
		return title;
	}

}
