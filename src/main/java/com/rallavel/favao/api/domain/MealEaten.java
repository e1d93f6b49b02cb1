/*
 * Records whether one scheduled meal was completed on a given day. It links to that meal both by
 * id and by an optional object reference.
 */
package com.rallavel.favao.api.domain;

public class MealEaten {
	
	/**
	 * Boxed, so unlike the int ids here it can hold null.
	 */
	private Integer _mealEatenId;
	
	private int _mealTimeRecipeId;
	
	private int _day;
	
	private boolean _isComplete;
	
	/**
	 * Package-private and never set by either constructor. Nothing keeps it in step with the
	 * mealTimeRecipeId field.
	 */
	MealTimeRecipe _mealTimeRecipe;
	
	public MealEaten() { }
	
	public MealEaten(
		Integer mealEatenId
		, int mealTimeRecipeId
		, int day
		, boolean isComplete) {
		
		_day = day;
		_isComplete = isComplete;
		_mealEatenId = mealEatenId;
		_mealTimeRecipeId = mealTimeRecipeId;
	}
	
	public Integer getMealEatenId() {
		return _mealEatenId;
	}
	public void setMealEatenId(Integer mealEatenId) {
		_mealEatenId = mealEatenId;
	}
	public int getMealTimeRecipeId() {
		return _mealTimeRecipeId;
	}
	public void setMealTimeRecipeId(int mealTimeRecipeId) {
		_mealTimeRecipeId = mealTimeRecipeId;
	}
	public int getDay() {
		return _day;
	}
	public void setDay(int day) {
		_day = day;
	}
	public boolean isComplete() {
		return _isComplete;
	}
	public void setIsComplete(boolean isComplete) {
		_isComplete = isComplete;
	}
	public MealTimeRecipe getMealTimeRecipe() {
		return _mealTimeRecipe;
	}
	public void setMealTimeRecipe(MealTimeRecipe mealTimeRecipe) {
		this._mealTimeRecipe = mealTimeRecipe;
	}

}
