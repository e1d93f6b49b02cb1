/*
 * Stores menus keyed by week and gender and loads a menu with its whole tree: meal times, their
 * recipe links and each linked recipe. Gender is lowercased on both save and lookup, so "Male" and
 * "male" refer to the same menu.
 */
package com.rallavel.favao.api.data.tables.meals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Menu;

public class MenusTable extends TableBase {

	public static final String TABLE_NAME = "menus";

	public static final String COLUMN_ID = "menu_id";
	public static final String COLUMN_WEEK = "week";
	public static final String COLUMN_GENDER = "gender";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_ID + " integer primary key, " + COLUMN_WEEK
			+ " integer not null, " + COLUMN_GENDER + " text not null"
			+ ");";

	public static int save(SQLiteDatabase db, Menu menu){
		return save(db, menu.getMenuId(), menu.getWeek(), menu.getGender());
	}
	
	public static int save(SQLiteDatabase db, int menuId, int week, String gender){
		// A menu already stored for the week and gender keeps its ID, so REPLACE overwrites it;
		// gender must not be null, since it is lowercased here and again below.
		Menu menu = find(db, week, gender);
		if (menu != null) {
			menuId = menu.getMenuId();
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, menuId);
		values.put(COLUMN_WEEK, week);
		values.put(COLUMN_GENDER, gender.toLowerCase());
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static Menu find(SQLiteDatabase db, int week, String gender) {
		Menu menu = null;
		Cursor cursor = db
				.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_WEEK, COLUMN_GENDER},
						String.format("%s=%d AND %s=?", COLUMN_WEEK, week, COLUMN_GENDER),
						new String[] { gender.toLowerCase() }, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The returned Menu carries the gender as the caller passed it, not the lowercased
				// stored value.
				menu = new Menu(getInt(cursor, COLUMN_ID), week, gender);
			}
			cursor.close();
		}
		if (menu != null){
			menu.setMealTimes(MealTimesTable.find(db, menu.getMenuId()));
		}
		return menu;
	}

}
