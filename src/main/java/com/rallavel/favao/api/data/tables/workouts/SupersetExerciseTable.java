/*
 * Stores the link rows between supersets and exercises, each with a sort order and a completion
 * flag. save first looks for an existing row with the same superset and exercise pair and reuses
 * its id, and the object overload writes the resulting id back onto the SupersetExercise. The list
 * find loads every link for one superset, then fills each link with its Exercise through
 * ExercisesTable.find, one query per link. SupersetsTable calls that list find to build each
 * superset's contents.
 */
package com.rallavel.favao.api.data.tables.workouts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.SupersetExercise;

import java.util.ArrayList;
import java.util.List;

public class SupersetExerciseTable extends TableBase {

	public static final String TABLE_NAME = "superset_exercises";
	public static final String COLUMN_ID = "superset_exercise_id";
	public static final String COLUMN_SUPERSET_ID = "superset_id";
	public static final String COLUMN_EXERCISE_ID = "exercise_id";
	public static final String COLUMN_SORT_ORDER = "sort_order";
	public static final String COLUMN_IS_COMPLETE = "is_complete";

	/**
	 * The id autoincrements and there is no unique constraint on the superset and exercise pair,
	 * so the pair stays unique only through the lookup that save performs.
	 */
	public static final String CREATE = "create table "
	                                  + TABLE_NAME
	                                  + " ( "
	                                  + COLUMN_ID
	                                  + " integer primary key autoincrement, "
	                                  + COLUMN_SUPERSET_ID
	                                  + " integer not null, "
	                                  + COLUMN_EXERCISE_ID
	                                  + " integer not null, "
	                                  + COLUMN_SORT_ORDER
	                                  + " integer not null, "
	                                  + COLUMN_IS_COMPLETE
	                                  + " integer not null );";

	/**
	 * Stores the id returned by replace on the object, so a new link learns its assigned id. If
	 * the write fails, the object is given -1.
	 */
	public static int save(SQLiteDatabase db, SupersetExercise se) {
		int result = save(db, se.getSupersetExerciseId(), se.getSupersetId(), se.getExerciseId(), se.getSortOrder(), se.isComplete());
		se.setSupersetExerciseId(result);
		return result;
	}

	/**
	 * Returns the row id from replace as int, or -1 on error. When no row exists for the pair and
	 * supersetWorkoutId is null, the null id lets SQLite assign the next autoincrement value.
	 */
	public static int save(SQLiteDatabase db,
	                       Integer supersetWorkoutId,
	                       int supersetId,
	                       int exerciseId,
	                       int sortOrder,
	                       boolean isComplete) {

		int result;

		// An existing row for the same superset and exercise pair takes precedence over the passed
		// id, so saving the same pair twice updates one row instead of adding a second.
		SupersetExercise existingWorkoutExercise = find(db, supersetId, exerciseId); //SupersetExercise where supersetId=1234 && exerciseId=1234
		if(existingWorkoutExercise != null)
			supersetWorkoutId = existingWorkoutExercise.getSupersetExerciseId();

		ContentValues values = new ContentValues();
		// With a reused id, replace removes the old row and inserts this one under the same id.
		// For example, pair (4, 9) stored as id 12 is rewritten as id 12 with the new sort order
		// and flag.
		values.put(COLUMN_ID, supersetWorkoutId);
		values.put(COLUMN_SUPERSET_ID, supersetId);
		values.put(COLUMN_EXERCISE_ID, exerciseId);
		values.put(COLUMN_SORT_ORDER, sortOrder);
		// The completion flag is stored as 1 or 0 and is read back with getBoolean.
		values.put(COLUMN_IS_COMPLETE, isComplete ? 1: 0);

		result = (int) db.replace(TABLE_NAME, null, values);
		return result;
	}

	/**
	 * Returns null, not an empty object, when no row has this pair, and save relies on that null
	 * to keep the passed id. If several rows share the pair, only the first one returned is used.
	 */
	public static SupersetExercise find(SQLiteDatabase db, int supersetId, int exerciseId) {
		SupersetExercise supersetExercise = null;
		String[] columns = {
		COLUMN_ID,
		COLUMN_SUPERSET_ID,
		COLUMN_EXERCISE_ID,
		COLUMN_SORT_ORDER,
		COLUMN_IS_COMPLETE
		};

		Cursor cursor = db.query(
		TABLE_NAME,                                                                                         //The table to query
		columns,                                                                                            //The columns of the projection
		String.format("%s=%d AND %s=%d", COLUMN_SUPERSET_ID, supersetId, COLUMN_EXERCISE_ID, exerciseId),   //The where clause
		null,                                                                                               //The values for the where clause
		null,                                                                                               //group the rows
		null,                                                                                               //filter by row groups
		null,                                                                                               //The sort order
		null                                                                                                //limit
		);

		if(cursor != null) {
			if (cursor.moveToFirst())
				supersetExercise = new SupersetExercise(
				getInt(cursor, COLUMN_ID),
				supersetId,
				exerciseId,
				getInt(cursor, COLUMN_SORT_ORDER),
				getBoolean(cursor, COLUMN_IS_COMPLETE)
				);
			cursor.close();
		}

		return supersetExercise;
	}

	public static List<SupersetExercise> find(SQLiteDatabase db, int supersetId) {

		List<SupersetExercise> supersetExercises = new ArrayList<>();
		String[] columns = {
		COLUMN_ID,
		COLUMN_SUPERSET_ID,
		COLUMN_EXERCISE_ID,
		COLUMN_SORT_ORDER,
		COLUMN_IS_COMPLETE
		};

		// No order by is given, so the list follows the order SQLite returns. sort_order is only
		// carried on each object and is not applied here.
		Cursor cursor = db.query(
		TABLE_NAME,                                                         //The table to query
		columns,                                                            //The columns of the projection
		String.format("%s=%d", COLUMN_SUPERSET_ID, supersetId),             //The where clause
		null,                                                               //The values for the where clause
		null,                                                               //group the rows
		null,                                                               //filter by row groups
		null,                                                               //The sort order
		null                                                                //limit
		);

		if(cursor != null) {
			// moveToFirst guards the do-while, so a superset with no links leaves the list empty
			// instead of reading a row that is not there.
			if (cursor.moveToFirst())
				do {
					SupersetExercise supersetExercise = new SupersetExercise(
					getInt(cursor, COLUMN_ID),
					supersetId,
					getInt(cursor, COLUMN_EXERCISE_ID),
					getInt(cursor, COLUMN_SORT_ORDER),
					getBoolean(cursor, COLUMN_IS_COMPLETE)
					);
					supersetExercises.add(supersetExercise);
				} while (cursor.moveToNext());
			cursor.close();
		}

		// Exercises are attached after the cursor is closed, one query per link. A link whose
		// exercise row is missing gets the empty Exercise that ExercisesTable.find returns.
		for (SupersetExercise supersetExercise : supersetExercises) {
			supersetExercise.setExercise(ExercisesTable.find(db, supersetExercise.getExerciseId()));
		}

		return supersetExercises;
	}
}
