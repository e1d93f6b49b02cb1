/*
 * Groups exercises done together within a workout. It holds them both as a plain exercise list and
 * as SupersetExercise link records.
 */
package com.rallavel.favao.api.domain;

import java.util.ArrayList;
import java.util.List;

public class Superset {
	
	private Integer _supersetId;
	
	private int _workoutId;
	
	/**
	 * Package-private. It has an adder and a getter but no setter, so it grows only through
	 * addExercise or through the list the getter returns.
	 */
	List<Exercise> _exercises;
	
	List<SupersetExercise> _supersetExercises;
	
	{
		_exercises = new ArrayList<Exercise>();
		_supersetExercises = new ArrayList<SupersetExercise>();
	}
	
	public Superset() { }
	
	public Superset(Integer supersetId, int workoutId) {
		
		this();
		
		_supersetId = supersetId;
		_workoutId = workoutId;
		
	}
	
	/**
	 * Appends without checking for duplicates or nulls.
	 */
	public void addExercise(Exercise exercise) {
		_exercises.add(exercise);
	}
	
	public List<Exercise> getExercises() {
		return _exercises;
	}
	
	public List<SupersetExercise> getSupersetExercises() {
		return _supersetExercises;
	}

	public Integer getSupersetId() {
		return _supersetId;
	}

	public int getWorkoutId() {
		return _workoutId;
	}
	
	public void setSupersetExercises(List<SupersetExercise> supersetExercises) {
		this._supersetExercises = supersetExercises;
	}

	public void setSupersetId(Integer supersetId) {
		_supersetId = supersetId;
	}

	public void setWorkoutId(int workoutId) {
		_workoutId = workoutId;
	}
	
}
