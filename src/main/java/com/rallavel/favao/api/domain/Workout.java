/*
 * Describes a workout for a given week, day, gender, type and level, and owns a list of supersets.
 */
package com.rallavel.favao.api.domain;

import java.util.ArrayList;
import java.util.List;

public class Workout {
	
	private int _workoutId;
	
	private int _week;
	
	private int _day;
	
	private String _gender;
	
	private String _workoutType;
	
	private String _workoutLevel;
	
	private List<Superset> _supersets;

	{
		// Runs before either constructor body, so the superset list starts empty, and getSupersets
		// hands out this same list.
		_supersets = new ArrayList<Superset>();		
	}
	
	public Workout() { }
	
	/**
	 * Leaves the workout id at its default of 0.
	 */
	public Workout(int week, int day, String gender, String workoutType, String workoutLevel) {
		
		this();
		
		_week = week;
		_day = day;
		_gender = gender;
		_workoutType = workoutType;
		_workoutLevel = workoutLevel;
	}
	
	/**
	 * Delegates to the five-argument constructor, then sets the id. For example, Workout(3, 1, 2,
	 * ...) gives workout id 3, week 1 and day 2.
	 */
	public Workout(int workoutId, int week, int day, String gender, String workoutType, String workoutLevel) {
		
		this(week, day, gender, workoutType, workoutLevel);
		
		_workoutId = workoutId;
		
	}
	
	public int getDay() {
		return _day;
	}

	public void setDay(int day) {
		_day = day;
	}

	public String getGender() {
		return _gender;
	}

	public void setGender(String gender) {
		_gender = gender;
	}

	public List<Superset> getSupersets() {
		return _supersets;
	}
	
	public void setSupersets(List<Superset> supersets) {
		_supersets = supersets;
	}

	public int getWeek() {
		return _week;
	}

	public void setWeek(int week) {
		_week = week;
	}
	
	public int getWorkoutId() {
		return _workoutId;
	}
	
	public void setWorkoutId(int workoutId) {
		_workoutId = workoutId;
	}
	
	public String getWorkoutLevel() {
		return _workoutLevel;
	}
	
	public void setWorkoutLevel(String workoutLevel) {
		_workoutLevel = workoutLevel;
	}
	
	public String getWorkoutType() {
		return _workoutType;
	}
	
	public void setWorkoutType(String workoutType) {
		_workoutType = workoutType;
	}
	
}
