/*
 * Maps Exercise objects to and from the exercises SQLite table, keyed by exercise_id. Both save
 * overloads end in one replace call, so an existing id is overwritten. find returns the stored row
 * for an id, or an empty Exercise when there is none. SupersetExerciseTable calls find to attach
 * an exercise to each superset link.
 */
package com.rallavel.favao.api.data.tables.workouts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Exercise;

public class ExercisesTable extends TableBase {

	public static final String TABLE_NAME = "exercises";
	public static final String COLUMN_ID = "exercise_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_SETS = "sets";
	public static final String COLUMN_REPS = "reps";
	public static final String COLUMN_REST = "rest";
	public static final String COLUMN_SETUP_INSTRUCTIONS = "setup_instructions";
	public static final String COLUMN_ACTION_INSTRUCTIONS = "action_instructions";

	/**
	 * exercise_id is a primary key the caller must supply, with no autoincrement. sets, reps and
	 * rest are text columns, so any string form is stored exactly as given.
	 */
	public static final String CREATE = "create table "
	                                  + TABLE_NAME
	                                  + " ( "
	                                  + COLUMN_ID
	                                  + " integer not null, "
	                                  + COLUMN_NAME
	                                  + " text null, "
	                                  + COLUMN_SETS
	                                  + " text null, "
	                                  + COLUMN_REPS
	                                  + " text null, "
	                                  + COLUMN_REST
	                                  + " text null, "
	                                  + COLUMN_SETUP_INSTRUCTIONS
	                                  + " text null, "
	                                  + COLUMN_ACTION_INSTRUCTIONS
	                                  + " text null, "
	                                  + "primary key ("
	                                  + COLUMN_ID
	                                  + "));";

	/**
	 * Unpacks each Exercise field into the field-level overload and passes back that overload's
	 * result.
	 */
	public static int save(SQLiteDatabase db,
	                       Exercise exercise) {

		return save(
		db,
		exercise.getExerciseId(),
		exercise.getName(),
		exercise.getSets(),
		exercise.getReps(),
		exercise.getRest(),
		exercise.getSetupInstructions(),
		exercise.getActionInstructions()
		);
	}

	/**
	 * Returns the row id from replace cast to int, or -1 on failure. A second save with the same
	 * exerciseId replaces the whole row, including any fields passed as null.
	 */
	public static int save(SQLiteDatabase db,
	                       int exerciseId,
	                       String name,
	                       String sets,
	                       String reps,
	                       String rest,
	                       String setupInstructions,
	                       String actionInstructions) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, exerciseId);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_SETS, sets);
		values.put(COLUMN_REPS, reps);
		values.put(COLUMN_REST, rest);
		values.put(COLUMN_SETUP_INSTRUCTIONS, setupInstructions);
		values.put(COLUMN_ACTION_INSTRUCTIONS, actionInstructions);

		int result = (int) db.replace(TABLE_NAME, null, values);
		return result;
	}

	public static Exercise find(SQLiteDatabase db, int exerciseId) {

		// Defaults to an empty Exercise, so a missing id yields an empty object rather than null,
		// and callers that attach exercises never receive null from here.
		Exercise exercise = new Exercise();
		String[] columns = {
		COLUMN_ID,
		COLUMN_NAME,
		COLUMN_SETS,
		COLUMN_REPS,
		COLUMN_REST,
		COLUMN_SETUP_INSTRUCTIONS,
		COLUMN_ACTION_INSTRUCTIONS
		};

		// The integer id is formatted straight into the where clause, so the selection arguments
		// are null.
		Cursor cursor = db.query(
		TABLE_NAME,                                     //The table to query
		columns,                                        //The columns of the projection
		String.format("%s=%d", COLUMN_ID, exerciseId),  //The where clause
		null,                                           //The values for the where clause
		null,                                           //group the rows
		null,                                           //filter by row groups
		null,                                           //The sort order
		null                                            //limit
		);

		if((cursor != null)) {
			if (cursor.moveToFirst()) {
				// The id is taken from the argument; the other six fields are read from the single
				// row that the primary key allows.
				exercise = new Exercise(
				exerciseId,
				getString(cursor, COLUMN_NAME),
				getString(cursor, COLUMN_SETS),
				getString(cursor, COLUMN_REPS),
				getString(cursor, COLUMN_REST),
				getString(cursor, COLUMN_SETUP_INSTRUCTIONS),
				getString(cursor, COLUMN_ACTION_INSTRUCTIONS)
				);
			}
			// Closed only after the row has been copied into the Exercise, because the getters
			// read from the open cursor.
			cursor.close();
		}

		return exercise;
	}
}
