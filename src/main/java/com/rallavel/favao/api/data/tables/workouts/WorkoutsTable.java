/*
 * Maps Workout rows, identified by week, day, gender, type and level, and assembles each one with
 * its supersets. save matches an existing row on those five fields and reuses its id, so the same
 * combination is stored only once whatever id the caller passes. Both find methods return null
 * when nothing matches. Otherwise they load the workout's supersets through SupersetsTable, which
 * in turn loads their exercise links and exercises.
 */
package com.rallavel.favao.api.data.tables.workouts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Workout;

public class WorkoutsTable extends TableBase {

	public static final String TABLE_NAME = "workouts";
	public static final String COLUMN_ID = "workout_id";
	public static final String COLUMN_WEEK = "week";
	public static final String COLUMN_DAY = "day";
	public static final String COLUMN_GENDER = "gender";
	public static final String COLUMN_WORKOUT_TYPE = "workout_type";
	public static final String COLUMN_WORKOUT_LEVEL = "workout_level";

	/**
	 * workout_id is the primary key without autoincrement, and every other column is not null.
	 */
	public static final String CREATE = "create table "
	                                  + TABLE_NAME
	                                  + " ( "
	                                  + COLUMN_ID
	                                  + " integer primary key, "
	                                  + COLUMN_WEEK
	                                  + " integer not null, "
	                                  + COLUMN_DAY
	                                  + " integer not null, "
	                                  + COLUMN_GENDER
	                                  + " text not null, "
	                                  + COLUMN_WORKOUT_TYPE
	                                  + " text not null, "
	                                  + COLUMN_WORKOUT_LEVEL
	                                  + " text not null);";

	/**
	 * Unpacks each Workout field into the field-level overload and returns that overload's result
	 * without writing an id back onto w.
	 */
	public static int save(SQLiteDatabase db,
	                       Workout w) {
		return save(
		db,
		w.getWorkoutId(),
		w.getWeek(),
		w.getDay(),
		w.getGender(),
		w.getWorkoutType(),
		w.getWorkoutLevel()
		);
	}

	/**
	 * If a row already matches, its id replaces the argument. For example, save with id 5 for week
	 * 1, day 2, "Male" when row 3 holds "male" rewrites row 3 and stores the new casing. Returns
	 * the row id from replace as int, or -1 on error.
	 */
	public static int save(SQLiteDatabase db,
	                       int id,
	                       int week,
	                       int day,
	                       String gender,
	                       String workout_type,
	                       String workout_level) {

		// gender, workout_type and workout_level must be non-null here, because find lowercases
		// them before it queries.
		Workout existing = find(db, week, day, gender, workout_type, workout_level);

		if(existing != null)
			id = existing.getWorkoutId();

		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		values.put(COLUMN_WEEK, week);
		values.put(COLUMN_DAY, day);
		values.put(COLUMN_GENDER, gender);
		values.put(COLUMN_WORKOUT_TYPE, workout_type);
		values.put(COLUMN_WORKOUT_LEVEL, workout_level);

		int result = (int) db.replace(TABLE_NAME, null, values);
		return result;
	}

	/**
	 * Matches week and day exactly and the three text columns case-insensitively. The lowercased
	 * text goes in as selection arguments and is compared against lower() of the stored value,
	 * while the week and day integers are formatted in directly.
	 */
	public static Workout find(SQLiteDatabase db, int week, int day, String gender, String workoutType, String workoutLevel) {

		Workout w = null;

		String[] columns = {
		COLUMN_ID,
		COLUMN_WEEK,
		COLUMN_DAY,
		COLUMN_GENDER,
		COLUMN_WORKOUT_TYPE,
		COLUMN_WORKOUT_LEVEL
		};

		Cursor cursor = db.query(
		TABLE_NAME,
		columns,
		String.format("%s=%d AND %s=%d AND lower(%s)=? AND lower(%s)=? AND lower(%s)=?",
		COLUMN_WEEK, week,
		COLUMN_DAY, day,
		COLUMN_GENDER,
		COLUMN_WORKOUT_TYPE,
		COLUMN_WORKOUT_LEVEL),
		new String[]{gender.toLowerCase(), workoutType.toLowerCase(), workoutLevel.toLowerCase()},
		null,
		null,
		null,
		null
		);

		if(cursor != null) {

			// gender on the result is the argument as the caller passed it, while type and level
			// come from the row, so only gender can differ in casing from what is stored.
			if (cursor.moveToFirst())
				w = new Workout(
				getInt(cursor, COLUMN_ID),
				week,
				day,
				gender,
				getString(cursor, COLUMN_WORKOUT_TYPE),
				getString(cursor, COLUMN_WORKOUT_LEVEL)
				);

			cursor.close();
		}

		if(w != null) {
			w.setSupersets(SupersetsTable.find(db, w.getWorkoutId()));
		}

		return w;
	}

	/**
	 * Unlike the five-field lookup, every field here is read from the row itself. The method
	 * returns null when the id is absent.
	 */
	public static Workout find(SQLiteDatabase db, int id) {

		Workout w = null;

		String[] columns = {
		COLUMN_ID,
		COLUMN_WEEK,
		COLUMN_DAY,
		COLUMN_GENDER,
		COLUMN_WORKOUT_TYPE,
		COLUMN_WORKOUT_LEVEL
		};

		Cursor cursor = db.query(
		TABLE_NAME,
		columns,
		String.format("%s=%d", COLUMN_ID, id),
		null,
		null,
		null,
		null,
		null
		);

		if(cursor != null) {

			if (cursor.moveToFirst())
				w = new Workout(
				getInt(cursor, COLUMN_ID),
				getInt(cursor, COLUMN_WEEK),
				getInt(cursor, COLUMN_DAY),
				getString(cursor, COLUMN_GENDER),
				getString(cursor, COLUMN_WORKOUT_TYPE),
				getString(cursor, COLUMN_WORKOUT_LEVEL)
				);

			cursor.close();
		}

		if(w != null) {
			// Supersets are attached with the id read from the row, which loads the full superset,
			// link and exercise chain for this workout.
			w.setSupersets(SupersetsTable.find(db, w.getWorkoutId()));
		}

		return w;
	}
}
