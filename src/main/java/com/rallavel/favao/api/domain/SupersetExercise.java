/*
 * Places one exercise inside a superset at a sort position and tracks whether that exercise has
 * been completed. Like the other link records here, it stores the superset and the exercise both
 * as ids and as optional object references.
 */
package com.rallavel.favao.api.domain;

public class SupersetExercise {

	private Integer _supersetExerciseId;
	
	private int _supersetId;
	
	private int _exerciseId;
	
	private int _sortOrder;
	
	private boolean _isComplete;
	
	private Superset _superset;
	
	private Exercise _exercise;
	
	public SupersetExercise() { }
	
	/**
	 * Sets only the ids, the position and the completion flag. The Superset and Exercise
	 * references stay null until setSuperset and setExercise are called, and neither of those
	 * setters changes the matching id.
	 */
	public SupersetExercise(
		Integer supersetExerciseId
		, int supersetId
		, int exerciseId
		, int sortOrder
		, boolean isComplete) {
		
		_supersetExerciseId = supersetExerciseId;
		_supersetId = supersetId;
		_exerciseId = exerciseId;
		_sortOrder = sortOrder;
		_isComplete = isComplete;
		
	}

	public Exercise getExercise() {
		return _exercise;
	}

	public int getExerciseId() {
			return _exerciseId;
	}
	
	public int getSortOrder() {
		return _sortOrder;
	}
	
	public Superset getSuperset() {
		return _superset;
	}

	public Integer getSupersetExerciseId() {
		return _supersetExerciseId;
	}

	public int getSupersetId() {
		return _supersetId;
	}
	
	public boolean isComplete() {
		return _isComplete;
	}
	
	/**
	 * Paired with isComplete, although this setter's name drops the "is" prefix.
	 */
	public void setComplete(boolean isComplete) {
		_isComplete = isComplete;
	}

	public void setExercise(Exercise exercise) {
		_exercise = exercise;
	}

	public void setExerciseId(int exerciseId) {
		_exerciseId = exerciseId;
	}
	
	public void setSortOrder(int sortOrder) {
		_sortOrder = sortOrder;
	}
	
	public void setSuperset(Superset superset) {
		_superset = superset;
	}

	public void setSupersetExerciseId(Integer supersetExerciseId) {
		_supersetExerciseId = supersetExerciseId;
	}
	
	public void setSupersetId(int supersetId) {
		_supersetId = supersetId;
	}
}
