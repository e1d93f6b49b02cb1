/*
 * Records, per day, whether a linked recipe of a meal time was eaten, and loads those records with
 * their link attached. Saving looks up an existing record for the same link and day and reuses its
 * ID, so REPLACE updates the completion flag instead of adding a row. Both lookups attach the link
 * through MealTimeRecipesTable.findById, which also loads its recipe and meal time.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.MealEaten;

public class MealsEatenTable extends TableBase {

	public static final String TABLE_NAME = "meals_eaten";

	public static final String COLUMN_ID = "meals_eaten_id";
	public static final String COLUMN_MEAL_TIME_RECIPE_ID = "meal_time_recipe_id";
	public static final String COLUMN_DAY = "day";
	public static final String COLUMN_IS_COMPLETE = "is_complete";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_MEAL_TIME_RECIPE_ID + " integer not null, "
			+ COLUMN_DAY + " integer not null, "
			+ COLUMN_IS_COMPLETE + " integer not null " + 	");";

	public static int save(SQLiteDatabase db, MealEaten mealEaten){
		int id = save(db, mealEaten.getMealEatenId(), mealEaten.getMealTimeRecipeId(), mealEaten.getDay(), mealEaten.isComplete());
		// Copies the stored row ID, or -1 on failure, back onto the passed object.
		mealEaten.setMealEatenId(id);
		return id;
	}
	
	public static int save(SQLiteDatabase db, Integer mealEatenId, int mealTimeRecipeId, int day, boolean isComplete){
		MealEaten mealEaten = find(db, mealTimeRecipeId, day);
		if (mealEaten != null) {
			mealEatenId = mealEaten.getMealEatenId();
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, mealEatenId);
		values.put(COLUMN_MEAL_TIME_RECIPE_ID, mealTimeRecipeId);
		values.put(COLUMN_DAY, day);
		// The flag is stored as 1 or 0, which getBoolean reads back as true or false.
		int isCompleteInt = (isComplete ? 1 : 0);
		values.put(COLUMN_IS_COMPLETE, isCompleteInt);
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static MealEaten find(SQLiteDatabase db, int mealTimeRecipeId, int day) {
		MealEaten mealEaten = null;
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MEAL_TIME_RECIPE_ID, COLUMN_DAY, COLUMN_IS_COMPLETE },
				String.format("%s=%d AND %s=%d", COLUMN_MEAL_TIME_RECIPE_ID, mealTimeRecipeId, COLUMN_DAY, day), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first row for the link and day is used; the result stays null when none
				// exists.
				mealEaten = new MealEaten(getInt(cursor, COLUMN_ID), mealTimeRecipeId, day, getBoolean(cursor, COLUMN_IS_COMPLETE));
			}
			cursor.close();
		}
		if (mealEaten != null){
			// One lookup here runs a chain of queries: the link, its meal time with that meal
			// time's links and recipes, and its own recipe.
			mealEaten.setMealTimeRecipe(MealTimeRecipesTable.findById(db, mealEaten.getMealTimeRecipeId()));
		}
		return mealEaten;
	}
	
	public static MealEaten findById(SQLiteDatabase db, int mealEatenId) {
		MealEaten meal = null;
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MEAL_TIME_RECIPE_ID, COLUMN_DAY, COLUMN_IS_COMPLETE },
				String.format("%s=%d", COLUMN_ID, mealEatenId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				meal = new MealEaten(mealEatenId, getInt(cursor, COLUMN_MEAL_TIME_RECIPE_ID), getInt(cursor, COLUMN_DAY), getBoolean(cursor, COLUMN_IS_COMPLETE));
			}
			cursor.close();
		}
		if (meal != null){
			meal.setMealTimeRecipe(MealTimeRecipesTable.findById(db, meal.getMealTimeRecipeId()));
		}
		return meal;
	}

}
