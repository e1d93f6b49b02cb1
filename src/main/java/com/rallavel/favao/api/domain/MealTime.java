/*
 * Groups the recipes served at one meal time of a menu, identified by a menu id and a schedule
 * type code.
 */
package com.rallavel.favao.api.domain;

import java.util.ArrayList;
import java.util.List;

public class MealTime {
	
	private Integer _mealTimeId;
	
	private int _menuId;
	
	private String _scheduleTypeCode;

	private List<MealTimeRecipe> _meals;
	
	{
		// Runs before any constructor body, so getMeals returns a non-null list for both
		// constructors until setMeals replaces it.
		_meals = new ArrayList<MealTimeRecipe>();		
	}
	
	public MealTime() { }
	
	public MealTime(
		int mealTimeId,
		int menuId,
		String scheduleTypeCode) {
		
		this();
		
		_mealTimeId = mealTimeId;
		_menuId = menuId;
		_scheduleTypeCode = scheduleTypeCode;
		
	}

	public Integer getMealTimeId() {
		return _mealTimeId;
	}

	public void setMealTimeId(Integer mealTimeId) {
		_mealTimeId = mealTimeId;
	}
	
	public int getMenuId() {
		return _menuId;
	}
	
	public void setMenuId(int menuId) {
		_menuId = menuId;
	}
	
	public String getScheduleTypeCode() {
		return _scheduleTypeCode;
	}
	
	public void setScheduleTypeCode(String scheduleTypeCode) {
		_scheduleTypeCode = scheduleTypeCode;
	}
	
	public List<MealTimeRecipe> getMeals() {
		return _meals;
	}
	
	public void setMeals(List<MealTimeRecipe> meals) {
		_meals = meals;
	}
	
	/**
	 * Wraps the recipe in a new MealTimeRecipe that carries the recipe's id and the recipe object
	 * itself. The link's meal time id and back-reference are left unset. A null recipe throws
	 * NullPointerException.
	 */
	public void addMeal(Recipe recipe) {
		
		MealTimeRecipe mealTimeRecipe = new MealTimeRecipe();
		mealTimeRecipe.setRecipeId(recipe.getRecipeId());
		mealTimeRecipe.setRecipe(recipe);
		getMeals().add(mealTimeRecipe);
		
	}
	
}
