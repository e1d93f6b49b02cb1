/*
 * Holds one exercise's description as a mutable bean: an int id, a name, and set, rep and rest
 * values kept as free text rather than numbers. It also holds setup and action instructions and an
 * image URL. All state is private and is reached only through the paired getters and setters.
 */
package com.rallavel.favao.api.domain;

public class Exercise {
	
	private int _exerciseId;
	
	private String _name;
	
	private String _sets;
	
	private String _reps;
	
	private String _rest;
	
	private String _setupInstructions;
	
	private String _actionInstructions;
	
	private String _imageUrl;
	
	public Exercise() { }
	
	/**
	 * Fills every field except the image URL, which stays null until setImageUrl is called. The id
	 * arrives boxed and is unboxed into the int field, so passing null throws
	 * NullPointerException.
	 */
	public Exercise(
		Integer exerciseId
		, String name
		, String sets
		, String reps
		, String rest
		, String setupInstructions
		, String actionInstructions) {
	
		_exerciseId = exerciseId;
		_name = name;
		_sets = sets;
		_reps = reps;
		_rest = rest;
		_setupInstructions = setupInstructions;
		_actionInstructions = actionInstructions;
		
	}
	
	public int getExerciseId() {
		return _exerciseId;
	}
	public void setExerciseId(int exerciseId) {
		_exerciseId = exerciseId;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	public String getSets() {
		return _sets;
	}
	public void setSets(String sets) {
		_sets = sets;
	}
	public String getReps() {
		return _reps;
	}
	public void setReps(String reps) {
		_reps = reps;
	}
	public String getRest() {
		return _rest;
	}
	public void setRest(String rest) {
		_rest = rest;
	}
	public String getSetupInstructions() {
		return _setupInstructions;
	}
	public void setSetupInstructions(String setupInstructions) {
		_setupInstructions = setupInstructions;
	}
	public String getActionInstructions() {
		return _actionInstructions;
	}
	public void setActionInstructions(String actionInstructions) {
		_actionInstructions = actionInstructions;
	}
	public String getImageUrl() {
		return _imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		_imageUrl = imageUrl;
	}
	
}
