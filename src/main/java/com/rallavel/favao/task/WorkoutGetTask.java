/*
 * Downloads the workouts for a gender, type, level and week and saves each one to the repository.
 * Success or failure reaches the attached handler as the done or error code given to the
 * constructor.
 */
package com.rallavel.favao.task;

import android.content.Context;

import com.google.inject.Inject;
import com.rallavel.favao.api.data.DataRepository;
import com.rallavel.favao.api.domain.Workout;
import com.rallavel.favao.api.enums.ServiceError;

import java.util.List;

public class WorkoutGetTask extends DataGetTaskBase {
	@Inject
	private DataRepository _dataRepository;
	private final int _doneMessage;
	private final int _errorMessage;

	public WorkoutGetTask(Context context, int doneMessage, int errorMessage) {
		super(context);
		_doneMessage = doneMessage;
		_errorMessage = errorMessage;
	}

	@Override
	protected int getDoneMessage() {
		return _doneMessage;
	}

	@Override
	protected int getErrorMessage() {
		return _errorMessage;
	}

	@Override
	public Boolean doInBackground(String... params) {
		// The order is fixed: gender, type, level, week; fewer than four params throws
		// ArrayIndexOutOfBoundsException.
		String gender = params[0];
		String workoutType = params[1];
		String workoutLevel = params[2];
		String week = params[3];
		try { // get the workouts for the given week and workout type
			List<Workout> workouts = _networkUtilities.getWorkouts(gender, workoutType, workoutLevel, week);
			// Workouts are saved one by one; if getWorkouts fails, none are saved.
			for (Workout workout : workouts) {
				_dataRepository.saveWorkout(workout);
			}
		} catch (ServiceException se) {
			// The error code is kept so the base class can send it with the error message.
			_serviceError = se.getErrorCode();
		}

		return _serviceError == ServiceError.NONE;
	}
}
