/*
 * Links a meal time to a recipe, storing each side both as an id and as an optional object
 * reference.
 */
package com.rallavel.favao.api.domain;

public class MealTimeRecipe {

	private Integer _mealTimeRecipeId;
	
	private int _mealTimeId;
	
	private int _recipeId;
	
	private Recipe _recipe;
	
	private MealTime _mealTime;
	
	public MealTimeRecipe() { }
	
	/**
	 * Sets only the three ids. The Recipe and MealTime references stay null until their setters
	 * are called, and no setter updates the matching id or object.
	 */
	public MealTimeRecipe(
		Integer mealsTimeRecipeId,
		int mealTimeId,
		int recipeId) {
		
		_mealTimeRecipeId = mealsTimeRecipeId;
		_mealTimeId = mealTimeId;
		_recipeId = recipeId;
		
	}
	
	public Integer getMealTimeRecipeId() {
		return _mealTimeRecipeId;
	}
	public void setMealTimeRecipeId(Integer mealTimeRecipeId) {
		_mealTimeRecipeId = mealTimeRecipeId;
	}
	public int getMealTimeId() {
		return _mealTimeId;
	}
	public void setMealTimeId(int mealTimeId) {
		_mealTimeId = mealTimeId;
	}
	public int getRecipeId() {
		return _recipeId;
	}
	public void setRecipeId(int recipeId) {
		_recipeId = recipeId;
	}
	public Recipe getRecipe() {
		return _recipe;
	}
	public void setRecipe(Recipe recipe) {
		_recipe = recipe;
	}
	public MealTime getMealTime() {
		return _mealTime;
	}
	public void setMealTime(MealTime mealTime) {
		_mealTime = mealTime;
	}
	
}
