/*
 * Links recipes to meal times and loads those links with their recipes attached. Each save first
 * looks up an existing link for the same meal time and recipe and reuses its ID, so REPLACE
 * updates rather than duplicating the pair. Lookups by meal time, by pair or by link ID each fill
 * the recipe through RecipesTable, and the lookup by ID also fills the meal time through
 * MealTimesTable, which in turn loads that meal time's own links.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.MealTimeRecipe;

import java.util.ArrayList;
import java.util.List;

public class MealTimeRecipesTable extends TableBase {

	public static final String TABLE_NAME = "meal_time_recipes";

	public static final String COLUMN_ID = "meal_time_recipe_id";
	public static final String COLUMN_MEAL_TIME_ID = "meal_time_id";
	public static final String COLUMN_RECIPE_ID = "recipe_id";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_MEAL_TIME_ID + " integer not null, " + COLUMN_RECIPE_ID
			+ " integer not null " + ");";

	public static int save(SQLiteDatabase db, MealTimeRecipe meal){
		int id = save(db, meal.getMealTimeRecipeId(), meal.getMealTimeId(), meal.getRecipeId());
		// Writes the stored row ID back so the caller's object matches the database; on failure
		// that ID is -1.
		meal.setMealTimeRecipeId(id);
		return id;
	}
	
	public static int save(SQLiteDatabase db, Integer mealTimeRecipeId, int mealTimeId, int recipeId){
		MealTimeRecipe meal = find(db, mealTimeId, recipeId);
		if (meal != null) {
			// A found pair overrides the ID the caller passed, so the pair never gets a second row
			// through this method.
			mealTimeRecipeId = meal.getMealTimeRecipeId();
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, mealTimeRecipeId);
		values.put(COLUMN_MEAL_TIME_ID, mealTimeId);
		values.put(COLUMN_RECIPE_ID, recipeId);
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static List<MealTimeRecipe> find(SQLiteDatabase db,
			int mealTimeId) {
		List<MealTimeRecipe> meals = new ArrayList<MealTimeRecipe>();
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MEAL_TIME_ID, COLUMN_RECIPE_ID },
				String.format("%s=%d", COLUMN_MEAL_TIME_ID, mealTimeId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MealTimeRecipe meal = new MealTimeRecipe(getInt(cursor, COLUMN_ID), mealTimeId, getInt(cursor, COLUMN_RECIPE_ID));
					meals.add(meal);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Recipes are attached only after the cursor is closed, so this method does not hold its
		// cursor open while the nested queries run.
		for (MealTimeRecipe meal : meals){
			meal.setRecipe(RecipesTable.find(db, meal.getRecipeId()));
		}
		return meals;
	}

	public static MealTimeRecipe find(SQLiteDatabase db, int mealTimeId, int recipeId) {
		MealTimeRecipe meal = null;
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MEAL_TIME_ID, COLUMN_RECIPE_ID },
				String.format("%s=%d AND %s=%d", COLUMN_MEAL_TIME_ID, mealTimeId, COLUMN_RECIPE_ID, recipeId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				meal = new MealTimeRecipe(getInt(cursor, COLUMN_ID), mealTimeId, recipeId);
			}
			cursor.close();
		}
		if (meal != null){
			meal.setRecipe(RecipesTable.find(db, meal.getRecipeId()));
		}
		return meal;
	}
	
	public static MealTimeRecipe findById(SQLiteDatabase db, int mealTimeRecipeId) {
		MealTimeRecipe meal = null;
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MEAL_TIME_ID, COLUMN_RECIPE_ID },
				String.format("%s=%d", COLUMN_ID, mealTimeRecipeId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				meal = new MealTimeRecipe(mealTimeRecipeId, getInt(cursor, COLUMN_MEAL_TIME_ID), getInt(cursor, COLUMN_RECIPE_ID));
			}
			cursor.close();
		}
		if (meal != null){
			// MealTimesTable.findById loads the meal time's links again, so the attached MealTime
			// holds separate copies of all its links, including one for this same row.
			meal.setMealTime(MealTimesTable.findById(db, meal.getMealTimeId()));
			meal.setRecipe(RecipesTable.find(db, meal.getRecipeId()));
		}
		return meal;
	}

}
