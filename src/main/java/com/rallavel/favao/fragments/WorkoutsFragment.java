/*
 * Shows one day's workout as a table of exercise rows, grouped by superset, for the week and day
 * given in the fragment arguments. The workout is looked up in _dataRepository using the stored
 * gender, workout type and level. If it is absent, a WorkoutGetTask is started through the base
 * class, and onDataRetrievalComplete retries the lookup once without fetching again. Each row has
 * a checkbox that saves completion at once and text cells that open the exercise screen.
 */
package com.rallavel.favao.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.rallavel.favao.AppData;
import com.rallavel.favao.R;
import com.rallavel.favao.activity.ExerciseFragmentActivity;
import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.api.domain.Superset;
import com.rallavel.favao.api.domain.SupersetExercise;
import com.rallavel.favao.api.domain.Workout;
import com.rallavel.favao.task.WorkoutGetTask;

import java.util.List;

import roboguice.inject.InjectView;

public class WorkoutsFragment extends DataRetrievalFragmentBase
{
  private int _week, _day;
  /**
   * Tags that locate each cell inside an inflated workouts_row_layout row via findViewWithTag.
   */
  public static final String DID_IT = "did_it", NAME = "name", SETS = "sets", REPS = "reps", REST = "rest", SELECTOR = "selector";

  @InjectView(R.id.workouts_header_selector) private TextView _headerSelector;
  @InjectView(R.id.workouts_header_name) private TextView _headerName;
  @InjectView(R.id.workouts_header_sets) private TextView _headerSets;
  @InjectView(R.id.workouts_header_reps) private TextView _headerReps;
  @InjectView(R.id.workouts_header_rest) private TextView _headerRest;
  @InjectView(R.id.workouts_header_selector2) private TextView _headerSelector2;
  @InjectView(R.id.workouts_exercises_not_found) private TextView _exercisesNotFound;
  @InjectView(R.id.workouts_main_table) private TableLayout _table;

  @Override
  protected int getContentView()
  {
    return R.layout.workouts;
  }

  @Override
  protected void initializeView(Bundle savedInstanceState)
  {
    // Both arguments must be present as Integers; a missing one makes the unboxing to int throw.
    _week = (Integer) getArguments().get(AppData.WEEK);
    _day = (Integer) getArguments().get(AppData.DAY);

    setFont();
    setupDisplay();
  }

  protected void setFont()
  {
    _exercisesNotFound.setTypeface(getRallavelFont());
    _headerSelector.setTypeface(getRallavelFont());
    _headerName.setTypeface(getRallavelFont());
    _headerSets.setTypeface(getRallavelFont());
    _headerReps.setTypeface(getRallavelFont());
    _headerRest.setTypeface(getRallavelFont());
    _headerSelector2.setTypeface(getRallavelFont());
  }

  protected void setupDisplay()
  {
    setupDisplayWorkouts(true);
  }

  /**
   * retrieveIfNotFound prevents a second fetch. The first call may start the download, and the
   * call after it completes passes false. If the workout is still missing, the not-found label
   * simply stays visible.
   */
  private void setupDisplayWorkouts(boolean retrieveIfNotFound)
  {
    Workout workout = _dataRepository.getWorkout(_week, _day, _dataRepository.getGender(),
        _dataRepository.getWorkoutType(), _dataRepository.getWorkoutLevel());

    if (workout == null)
    {
      if (retrieveIfNotFound)
      {
        showDataRetrieval();
      }
      return;
    }

    int workoutId = workout.getWorkoutId();

    // Hide the not-found label only once a workout exists; onResume relies on it still being
    // visible to tell that no rows were built.
    _exercisesNotFound.setVisibility(View.GONE);

    int i = 0;

    for (Superset superset : _dataRepository.getSupersets(workoutId))
    {
      // i = 0, 2, ... gives the lighter colour, so supersets alternate shades while all rows of
      // one superset share a shade.
      addSupersetRow(superset, (i++ % 2 == 0));
    }
  }

  /**
   * Sends the current week as a string, together with the stored profile values, to the base
   * class's retrieval, with MSG_DONE and MSG_ERROR as the task's result messages.
   */
  public void showDataRetrieval()
  {
    WorkoutGetTask getTask =
        new WorkoutGetTask(this.getActivity(), MSG_DONE, MSG_ERROR);

    String gender = _dataRepository.getGender();
    String workoutType = _dataRepository.getWorkoutType();
    String workoutLevel = _dataRepository.getWorkoutLevel();
    String selectedWeek = String.valueOf(_week);

    showDataRetrieval(getTask, gender, workoutType, workoutLevel, selectedWeek);
  }

  private void addSupersetRow(Superset superset, boolean isOdd)
  {
    List<SupersetExercise> exercises = superset.getSupersetExercises();

    for (final SupersetExercise supersetExercise : exercises)
    {
      final Exercise exercise = supersetExercise.getExercise();

      // Inflated with no parent so it can be added to _table once all its cells are filled.
      TableRow row = (TableRow) View.inflate(getActivity(), R.layout.workouts_row_layout, null);

      if (isOdd)
      {
        row.setBackgroundColor(Color.parseColor("#5a5d5a"));
      }
      else
      {
        row.setBackgroundColor(Color.parseColor("#242424"));
      }

      CheckBox checkbox = (CheckBox) row.findViewWithTag(DID_IT);
      checkbox.setChecked(supersetExercise.isComplete());
      checkbox.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          CheckBox checkBox = (CheckBox) v;
          // Store the new state on the same SupersetExercise the row was built from and persist it
          // at once.
          supersetExercise.setComplete(checkBox.isChecked());
          _dataRepository.saveSupersetExercise(supersetExercise);
        }
      });

      final int exerciseId = supersetExercise.getExerciseId();
      final int workoutId = superset.getWorkoutId();

      // One listener shared by every text cell of the row, so tapping any of them opens this
      // exercise with its workout id.
      View.OnClickListener viewExerciseOnClick = new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent intent = new Intent(getActivity().getApplicationContext(), ExerciseFragmentActivity.class);
          intent.putExtra(ExerciseFragmentActivity.EXERCISE_ID, exerciseId);
          intent.putExtra(ExerciseFragmentActivity.WORKOUT_ID, workoutId);
          startActivity(intent);
        }
      };

      TextView nameTv = (TextView) row.findViewWithTag(NAME);
      nameTv.setText(exercise.getName());
      nameTv.setTypeface(getRallavelFont());
      nameTv.setOnClickListener(viewExerciseOnClick);

      TextView setsTv = (TextView) row.findViewWithTag(SETS);
      setsTv.setText(exercise.getSets());
      setsTv.setTypeface(getRallavelFont());
      setsTv.setOnClickListener(viewExerciseOnClick);

      TextView repsTv = (TextView) row.findViewWithTag(REPS);
      repsTv.setText(exercise.getReps());
      repsTv.setTypeface(getRallavelFont());
      repsTv.setOnClickListener(viewExerciseOnClick);

      TextView restTv = (TextView) row.findViewWithTag(REST);
      restTv.setText(exercise.getRest());
      restTv.setTypeface(getRallavelFont());
      restTv.setOnClickListener(viewExerciseOnClick);

      TextView selectorTv = (TextView) row.findViewWithTag(SELECTOR);
      selectorTv.setTypeface(getRallavelFont());
      selectorTv.setOnClickListener(viewExerciseOnClick);

      _table.addView(row);
    }
  }

  @Override
  protected void onDataRetrievalComplete()
  {
    setupDisplayWorkouts(false);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // A visible not-found label means no rows were added before. In that case the table is rebuilt
    // from the repository without fetching, so data stored while paused gets shown. The null check
    // guards against views not yet injected.
    if (_exercisesNotFound != null && _exercisesNotFound.getVisibility() == View.VISIBLE)
    {
      onDataRetrievalComplete();
    }
  }

  /**
   * Clears the rows and brings back the not-found label, so the next onResume refills the table if
   * the workout is stored.
   */
  public void removeView()
  {
    _table.removeAllViewsInLayout();
    _exercisesNotFound.setVisibility(View.VISIBLE);
  }
}
