/*
 * Stores recipe ingredients and looks them up per recipe or by name and unit. Saving first
 * searches for an ingredient with the same recipe, name and unit; when one exists its ID is reused
 * so REPLACE overwrites that row, otherwise a null ID lets SQLite assign a new one. Reading maps
 * each row through one shared converter that fills the recipe ID from the argument rather than the
 * cursor.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Ingredient;

import java.util.ArrayList;

public class IngredientsTable extends TableBase {

	public static final String TABLE_NAME = "ingredients";

	public static final String COLUMN_ID = "ingredient_id";
	public static final String COLUMN_RECIPE_ID = "recipe_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_UNIT = "unit";
	public static final String COLUMN_DISPLAY_SEQUENCE = "display_sequence";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_RECIPE_ID + " integer not null, " + COLUMN_NAME
			+ " text null, " + COLUMN_QUANTITY + " real not null, "
			+ COLUMN_UNIT + " text null, " + COLUMN_DISPLAY_SEQUENCE
			+ " integer not null " + ");";

	/**
	 * The row ID returned is not written back onto the passed Ingredient.
	 */
	public static int save(SQLiteDatabase db, Ingredient ingredient){
		return save(db, ingredient.getRecipeId(),
				ingredient.getName(), ingredient.getQuantity(),
				ingredient.getUnit(), ingredient.getDisplaySequence());
	}
	
	public static int save(SQLiteDatabase db, int recipeId, String name, double quantity, String unit, int displaySequence){
		Ingredient ingredient = find(db, recipeId, name, unit);
		Integer ingredientId = null;
		if (ingredient != null) {
			ingredientId = ingredient.getIngredientId();
		}
		ContentValues values = new ContentValues();
		// A null ID lets the autoincrement key pick a new value; a found ID makes REPLACE
		// overwrite that row instead of inserting a duplicate.
		values.put(COLUMN_ID, ingredientId);
		values.put(COLUMN_RECIPE_ID, recipeId);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_QUANTITY, quantity);
		values.put(COLUMN_UNIT, unit);
		values.put(COLUMN_DISPLAY_SEQUENCE, displaySequence);
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static Ingredient find(SQLiteDatabase db, int recipeId, String name, String unit) {
		Ingredient ingredient = null;
		String whereClause = String.format("%s=%d AND %s=?",
						COLUMN_RECIPE_ID, recipeId, COLUMN_NAME);
		String[] whereArgs = new String[] { String.valueOf(name) };
		// With a null unit only recipe and name are matched, so a save with no unit reuses the
		// first same-named ingredient of any unit. With unit "g" and recipe 5 the clause becomes
		// recipe_id=5 AND name=? AND unit=?.
		if (unit != null){
			whereClause += String.format(" AND %s=?", COLUMN_UNIT);
			whereArgs = new String[] { String.valueOf(name), unit };
		}
		Log.i("Where clause:", whereClause);
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_QUANTITY, COLUMN_UNIT, COLUMN_DISPLAY_SEQUENCE },
				whereClause,
				whereArgs, null, null, null, null);
		if (cursor != null) {
			// Only the first matching row is used; the result stays null when none matches.
			if (cursor.moveToFirst()) {
				ingredient = getIngredient(recipeId, cursor);
			}
			cursor.close();
		}
		return ingredient;
	}

	public static ArrayList<Ingredient> find(SQLiteDatabase db, int recipeId) {
		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		Cursor cursor = db
				.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_QUANTITY,
						COLUMN_UNIT, COLUMN_DISPLAY_SEQUENCE },
						String.format("%s=%d", COLUMN_RECIPE_ID, recipeId), null,
						null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ingredients.add(getIngredient(recipeId, cursor));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return ingredients;
	}

	private static Ingredient getIngredient(int recipeId, Cursor cursor) {
		Ingredient ingredient = new Ingredient();
		ingredient.setIngredientId(getInt(cursor, COLUMN_ID));
		// The recipe ID is not among the selected columns, so it is taken from the caller.
		ingredient.setRecipeId(recipeId);
		ingredient.setName(getString(cursor, COLUMN_NAME));
		ingredient.setQuantity(getDouble(cursor, COLUMN_QUANTITY));
		ingredient.setUnit(getString(cursor, COLUMN_UNIT));
		ingredient.setDisplaySequence(getInt(cursor, COLUMN_DISPLAY_SEQUENCE));
		return ingredient;
	}

}
