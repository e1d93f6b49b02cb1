/*
 * Models a recipe with its nutrition totals, instructions, a cleanse flag, an optional substitute
 * recipe, an image URL and a list of ingredients. The substitute is held both as an id and as an
 * object, and each is set on its own. addIngredient is the path that ties an ingredient to this
 * recipe.
 */
package com.rallavel.favao.api.domain;

import java.util.ArrayList;

public class Recipe {
	
	private int _recipeId;

	private String _title;
	
	private String _instructions;
	
	private int _calories;
	
	private int _carbs;
	
	private int _protein;
	
	private int _fat;

	private int _substituteRecipeId;
	
	private boolean _isCleanse;

	private Recipe _substituteRecipe;
	
	private ArrayList<Ingredient> _ingredients;

	private String _imageUrl;
	
	{
		// Both assignments run before every constructor body. A new recipe therefore has an empty
		// ingredient list and no substitute object, even when a substitute id is given.
		_ingredients = new ArrayList<Ingredient>();		
		_substituteRecipe = null;
	}
	
	public Recipe() { }
	
	/**
	 * Leaves the ingredient list empty and the image URL null.
	 */
	public Recipe(
		int recipeId
		, String title
		, int calories
		, int carbs
		, int protein
		, int fat
		, String instructions
		, boolean isCleanse
		, int substituteRecipeId) {
		
		this();
		
		_recipeId = recipeId;
		_title = title;
		_instructions = instructions;
		_calories = calories;
		_carbs = carbs;
		_protein = protein;
		_fat = fat;
		_substituteRecipeId = substituteRecipeId;
		_isCleanse = isCleanse;
		
	}
	
	public int getRecipeId() {
		return _recipeId;
	}

	public void setRecipeId(int recipeId) {
		_recipeId = recipeId;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getInstructions() {
		return _instructions;
	}

	public void setInstructions(String instructions) {
		_instructions = instructions;
	}
	
	public int getCalories() {
		return _calories;
	}

	public void setCalories(int calories) {
		_calories = calories;
	}

	public int getCarbs() {
		return _carbs;
	}

	public void setCarbs(int carbs) {
		_carbs = carbs;
	}

	public int getProtein() {
		return _protein;
	}

	public void setProtein(int protein) {
		_protein = protein;
	}

	public int getFat() {
		return _fat;
	}

	public void setFat(int fat) {
		_fat = fat;
	}

	public int getSubstituteRecipeId() {
		return _substituteRecipeId;
	}

	public void setSubstituteRecipeId(int substituteRecipeId) {
		_substituteRecipeId = substituteRecipeId;
	}

	public ArrayList<Ingredient> getIngredients() {
		return _ingredients;
	}

	public void setIngredients(ArrayList<Ingredient> ingredients) {
		_ingredients = ingredients;
	}

	public Recipe getSubstituteRecipe() {
		return _substituteRecipe;
	}

	public void setSubstituteRecipe(Recipe substituteRecipe) {
		_substituteRecipe = substituteRecipe;
	}
	
	public boolean isCleanse() {
		return _isCleanse;
	}

	public void setIsCleanse(boolean isCleanse) {
		_isCleanse = isCleanse;
	}

	public void addIngredient(Ingredient ingredient) {
		
		// Re-creates the list if setIngredients(null) cleared it.
		if (_ingredients == null)
			_ingredients = new ArrayList<Ingredient>();
		
		// Stamps the ingredient with the recipe id held at this moment. Changing the recipe id
		// later does not update ingredients already added. For a recipe with id 7, every
		// ingredient added here gets recipe id 7, whatever id it held before.
		ingredient.setRecipeId(_recipeId);
		_ingredients.add(ingredient);
		
	}

	public String getImageUrl() {
		return _imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		_imageUrl = imageUrl;
	}

}
