/*
 * Describes one week's menu for a gender and owns an ordered list of meal times.
 */
package com.rallavel.favao.api.domain;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	
	private int _menuId;
	
	private int _week;
	
	private String _gender;
	
	private List<MealTime> _mealTimes;
	
	{
		// Runs before any constructor body, so the list starts empty. getMealTimes returns this
		// same list, so callers add meal times to it directly.
		_mealTimes = new ArrayList<MealTime>();		
	}
	
	public Menu() { }
	
	public Menu(
		int menuId,
		int week,
		String gender) {
		
		this();
		
		_menuId = menuId;
		_week = week;
		_gender = gender;
		
	}
	
	public int getMenuId() {
		return _menuId;
	}

	public void setMenuId(int menuId) {
		_menuId = menuId;
	}

	public int getWeek() {
		return _week;
	}

	public void setWeek(int week) {
		_week = week;
	}
	
	public String getGender() {
		return _gender;
	}
	
	public void setGender(String gender) {
		_gender = gender;
	}
	
	public List<MealTime> getMealTimes() {
		return _mealTimes;
	}
	
	public void setMealTimes(List<MealTime> mealTimes) {
		_mealTimes = mealTimes;
	}
	
}
