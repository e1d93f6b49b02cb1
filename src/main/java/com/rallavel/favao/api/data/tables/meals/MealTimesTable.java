/*
 * Stores meal times, each a schedule type code within a menu, and loads them together with their
 * recipe links. Saving looks for an existing meal time with the same menu and code and reuses its
 * ID, so REPLACE overwrites it rather than adding a second one. Every lookup attaches the meal
 * time's links through MealTimeRecipesTable, which in turn attaches each linked recipe.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.MealTime;

import java.util.ArrayList;

public class MealTimesTable extends TableBase {

	public static final String TABLE_NAME = "meal_times";

	public static final String COLUMN_ID = "meal_time_id";
	public static final String COLUMN_MENU_ID = "menu_id";
	public static final String COLUMN_SCHEDULE_TYPE_CODE = "schedule_type_code";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_MENU_ID + " integer not null, " + COLUMN_SCHEDULE_TYPE_CODE
			+ " text not null " + ");";

	public static int save(SQLiteDatabase db, MealTime meal){
		int id = save(db, meal.getMealTimeId(), meal.getMenuId(), meal.getScheduleTypeCode());
		// The saved row ID, or -1 on failure, is copied back onto the object.
		meal.setMealTimeId(id);
		return id;
	}
	
	public static int save(SQLiteDatabase db, Integer mealTimeId, int menuId, String scheduleTypeCode){
		MealTime meal = find(db, menuId, scheduleTypeCode);
		if (meal != null) {
			// An existing row for the menu and code wins over the passed ID; with neither, the
			// null ID lets the autoincrement key assign one.
			mealTimeId = meal.getMealTimeId();
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, mealTimeId);
		values.put(COLUMN_MENU_ID, menuId);
		values.put(COLUMN_SCHEDULE_TYPE_CODE, scheduleTypeCode);
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static MealTime find(SQLiteDatabase db, int menuId, String scheduleTypeCode) {
		MealTime meal = null;
		// The menu ID is formatted into the clause as a number, while the code is bound as a query
		// argument.
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MENU_ID, COLUMN_SCHEDULE_TYPE_CODE },
				String.format("%s=%d AND %s=?", COLUMN_MENU_ID, menuId, COLUMN_SCHEDULE_TYPE_CODE),
				new String[] { String.valueOf(scheduleTypeCode) },
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first matching row is read; menu and code come from the arguments, not
				// the cursor.
				meal = new MealTime(getInt(cursor, COLUMN_ID), menuId, scheduleTypeCode);
			}
			cursor.close();
		}
		if (meal != null){
			meal.setMeals(MealTimeRecipesTable.find(db, meal.getMealTimeId()));
		}
		return meal;
	}

	public static ArrayList<MealTime> find(SQLiteDatabase db, int menuId) {
		ArrayList<MealTime> meals = new ArrayList<MealTime>();
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MENU_ID, COLUMN_SCHEDULE_TYPE_CODE },
				String.format("%s=%d", COLUMN_MENU_ID, menuId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MealTime meal = new MealTime(getInt(cursor, COLUMN_ID), menuId, getString(cursor, COLUMN_SCHEDULE_TYPE_CODE));
					meals.add(meal);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Links are loaded in a second pass after the cursor closes, one query per meal time plus
		// one RecipesTable lookup per link.
		for (MealTime meal : meals){
			meal.setMeals(MealTimeRecipesTable.find(db, meal.getMealTimeId()));
		}
		return meals;
	}
	
	public static MealTime findById(SQLiteDatabase db, int mealTimeId) {
		MealTime meal = null;
		Cursor cursor = db.query(TABLE_NAME,
				new String[] { COLUMN_ID, COLUMN_MENU_ID, COLUMN_SCHEDULE_TYPE_CODE },
				String.format("%s=%d", COLUMN_ID, mealTimeId), null,
				null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				meal = new MealTime(getInt(cursor, COLUMN_ID), getInt(cursor, COLUMN_MENU_ID), getString(cursor, COLUMN_SCHEDULE_TYPE_CODE));
			}
			cursor.close();
		}
		if (meal != null){
			meal.setMeals(MealTimeRecipesTable.find(db, meal.getMealTimeId()));
		}
		return meal;
	}

}
