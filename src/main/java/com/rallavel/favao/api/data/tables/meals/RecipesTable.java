/*
 * Maps Recipe objects to and from the recipes SQLite table, keyed by recipe_id. Both save
 * overloads end in one replace call, so saving an id that already exists overwrites that row
 * instead of adding a second one. find reads one row by id and then loads the recipe's ingredients
 * through IngredientsTable, so one call returns a filled Recipe. CREATE is the schema that the
 * column constants, save and find must all agree with.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Recipe;

public class RecipesTable extends TableBase {

	public static final String TABLE_NAME = "recipes";
	public static final String COLUMN_ID = "recipe_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CALORIES = "calories";
	public static final String COLUMN_CARBS = "carbs";
	public static final String COLUMN_PROTEIN = "protein";
	public static final String COLUMN_FAT = "fat";
	public static final String COLUMN_INSTRUCTIONS = "instructions";
	public static final String COLUMN_IS_CLEANSE = "is_cleanse";
	public static final String COLUMN_SUBSTITUTE_RECIPE_ID = "substitute_recipe_id";

	/**
	 * recipe_id is the primary key with no autoincrement, so every caller must supply the id. The
	 * four macro columns are not null, while title, instructions, is_cleanse and the substitute id
	 * may be null.
	 */
	public static final String CREATE = "create table "
	                                  + TABLE_NAME
	                                  + " ( "
	                                  + COLUMN_ID
	                                  + " integer not null, "
	                                  + COLUMN_TITLE
	                                  + " text null, "
	                                  + COLUMN_CALORIES
	                                  + " integer not null, "
	                                  + COLUMN_CARBS
	                                  + " integer not null, "
	                                  + COLUMN_PROTEIN
	                                  + " integer not null, "
	                                  + COLUMN_FAT
	                                  + " integer not null, "
	                                  + COLUMN_INSTRUCTIONS
	                                  + " text null, "
	                                  + COLUMN_IS_CLEANSE
	                                  + " integer null, "
	                                  + COLUMN_SUBSTITUTE_RECIPE_ID
	                                  + " integer null, "
	                                  + "primary key ("
	                                  + COLUMN_ID
	                                  + "));";

	/**
	 * Unpacks each Recipe field into the field-level overload and returns whatever that overload
	 * returns.
	 */
	public static int save(SQLiteDatabase db, Recipe recipe) {
		return save(
		db,
		recipe.getRecipeId(),
		recipe.getTitle(),
		recipe.getCalories(),
		recipe.getCarbs(),
		recipe.getProtein(),
		recipe.getFat(),
		recipe.isCleanse(),
		recipe.getInstructions(),
		recipe.getSubstituteRecipeId()
		);
	}

	/**
	 * Returns the row id from SQLiteDatabase.replace narrowed to int, or -1 if the write fails.
	 * Because recipe_id is the primary key, saving id 7 twice leaves one row that holds the second
	 * call's values.
	 */
	public static int save(SQLiteDatabase db,
	                       int recipeId,
	                       String title,
	                       int calories,
	                       int carbs,
	                       int protein,
	                       int fat,
	                       boolean isCleanse,
	                       String instructions,
	                       int substituteRecipeId) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_ID, recipeId);
		values.put(COLUMN_TITLE, title);
		values.put(COLUMN_CALORIES, calories);
		values.put(COLUMN_CARBS, carbs);
		values.put(COLUMN_PROTEIN, protein);
		values.put(COLUMN_FAT, fat);
		values.put(COLUMN_INSTRUCTIONS, instructions);
		// The boolean is stored as 1 or 0 in the integer column, and find reads it back through
		// getBoolean.
		values.put(COLUMN_IS_CLEANSE, isCleanse ? 1 : 0);
		// substituteRecipeId is a primitive int, so a save through this method always writes a
		// number into this nullable column and never null.
		values.put(COLUMN_SUBSTITUTE_RECIPE_ID, substituteRecipeId);

		int result = (int) db.replace(TABLE_NAME, null, values);
		return result;
	}

	public static Recipe find(SQLiteDatabase db, int recipeId) {

		// Starts as an empty Recipe, so when no row matches, the caller gets this empty object
		// rather than null.
		Recipe recipe = new Recipe();
		String[] columns = {
		COLUMN_ID,
		COLUMN_TITLE,
		COLUMN_CALORIES,
		COLUMN_CARBS,
		COLUMN_PROTEIN,
		COLUMN_FAT,
		COLUMN_INSTRUCTIONS,
		COLUMN_IS_CLEANSE,
		COLUMN_SUBSTITUTE_RECIPE_ID
		};

		// The integer id is formatted directly into the where clause, so no selection arguments
		// are passed.
		Cursor cursor = db.query(
		TABLE_NAME,                                     //The table to query
		columns,                                        //The columns of the projection
		String.format("%s=%d", COLUMN_ID, recipeId),    //The where clause
		null,                                           //The values for the where clause
		null,                                           //group the rows
		null,                                           //filter by row groups
		null,                                           //The sort order
		null                                            //limit
		);

		if(cursor != null) {
			// Only the first row is read, and recipe_id is the primary key, so there is at most
			// one row. The id comes from the argument, not from the cursor.
			if (cursor.moveToFirst())
				recipe = new Recipe(
				recipeId,
				getString(cursor, COLUMN_TITLE),
				getInt(cursor, COLUMN_CALORIES),
				getInt(cursor, COLUMN_CARBS),
				getInt(cursor, COLUMN_PROTEIN),
				getInt(cursor, COLUMN_FAT),
				getString(cursor, COLUMN_INSTRUCTIONS),
				getBoolean(cursor, COLUMN_IS_CLEANSE),
				getInt(cursor, COLUMN_SUBSTITUTE_RECIPE_ID)
				);
			cursor.close();
		}

		if(recipe != null) {
			// Ingredients are loaded by a second query on the same id, and this also runs when no
			// recipe row was found, because recipe is never null at this point.
			recipe.setIngredients(IngredientsTable.find(db, recipeId));
		}

		return recipe;
	}
}
