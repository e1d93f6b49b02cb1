/*
 * Maps Superset rows, which tie an autoincremented superset id to a workout, and assembles each
 * superset with its exercise links. save either adds a new row when the id is null or replaces the
 * row with the given id, and the object overload writes the resulting id back. The find methods
 * load supersets by id or by workout, then fill in links through SupersetExerciseTable. The
 * workout and exercise lookup searches those loaded links to find which superset of a workout
 * holds a given exercise.
 */
package com.rallavel.favao.api.data.tables.workouts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.data.tables.TableBase;
import com.rallavel.favao.api.domain.Exercise;
import com.rallavel.favao.api.domain.Superset;

import java.util.ArrayList;

public class SupersetsTable extends TableBase {

	public static final String TABLE_NAME = "supersets";
	public static final String COLUMN_ID = "superset_id";
	public static final String COLUMN_WORKOUT_ID = "workout_id";

	/**
	 * superset_id autoincrements, so a row written with a null id receives the next free value.
	 */
	public static final String CREATE = "create table "
	                                  + TABLE_NAME
	                                  + " ( "
	                                  + COLUMN_ID
	                                  + " integer primary key autoincrement, "
	                                  + COLUMN_WORKOUT_ID
	                                  + " integer not null );";

	/**
	 * Unlike the other save methods, this one returns nothing. The new or reused id reaches the
	 * caller only through the Superset object, and a failed write sets it to -1.
	 */
	public static void save(SQLiteDatabase db, Superset superset) {
		int supersetId = save(db, superset.getSupersetId(), superset.getWorkoutId());
		superset.setSupersetId(supersetId);
	}

	/**
	 * Returns the row id from replace as int, or -1 on error. A null supersetId is put as null, so
	 * SQLite assigns a new id and a new row is added. A non-null id replaces the row with that id.
	 */
	public static int save(SQLiteDatabase db,
	                       Integer supersetId,
	                       int workoutId) {

		int result;

		Superset existingSuperset = null;
		// The lookup runs only for a non-null id, because findById takes a primitive int and
		// unboxing null would throw.
		if(supersetId != null)
			existingSuperset = findById(db, supersetId); //superset where supersetId=1234

		if(existingSuperset != null)
			supersetId = existingSuperset.getSupersetId();

		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, supersetId);
		values.put(COLUMN_WORKOUT_ID, workoutId);

		result = (int) db.replace(TABLE_NAME, null, values);
		return result;
	}

	/**
	 * Returns null when no row has this id. Otherwise the superset comes back with its links and
	 * their exercises already loaded, which costs one query for the links plus one per linked
	 * exercise.
	 */
	public static Superset findById(SQLiteDatabase db, int supersetId) {
		Superset superset = null;
		String[] columns = {COLUMN_ID, COLUMN_WORKOUT_ID};

		Cursor cursor = db.query(
		TABLE_NAME,                                         //The table to query
		columns,                                            //The columns of the projection
		String.format("%s=%d", COLUMN_ID, supersetId),      //The where clause
		null,                                               //The values for the where clause
		null,                                               //group the rows
		null,                                               //filter by row groups
		null,                                               //The sort order
		null                                                //limit
		);

		if(cursor != null) {
			if (cursor.moveToFirst())
				superset = new Superset(
				getInt(cursor, COLUMN_ID),
				getInt(cursor, COLUMN_WORKOUT_ID)
				);
			cursor.close();
		}

		if(superset != null) {
			superset.setSupersetExercises(SupersetExerciseTable.find(db, supersetId));
		}

		return superset;
	}

	/**
	 * Scans every superset of the workout and returns the first one whose exercises include
	 * exerciseId, or null if none do. The inner break leaves only the exercise loop, so the check
	 * after it stops the outer scan once a match is found.
	 */
	public static Superset find(SQLiteDatabase db, int workoutId, int exerciseId) {

		Superset superset = null;

		ArrayList<Superset> supersets = find(db, workoutId);
		for (Superset s : supersets) {
			for (Exercise e : s.getExercises()) {
				if(e.getExerciseId() == exerciseId) {
					superset = s;
					break;
				}
			}
			if(superset != null)
				break;
		}

		return superset;
	}

	/**
	 * Returns an empty list when the workout has no supersets. The rows are in SQLite's order
	 * because no sort order is given.
	 */
	public static ArrayList<Superset> find(SQLiteDatabase db, int workoutId) {
		ArrayList<Superset> supersets = new ArrayList<>();

		String[] columns = {COLUMN_ID, COLUMN_WORKOUT_ID};

		Cursor cursor = db.query(
		TABLE_NAME,                                             //The table to query
		columns,                                                //The columns of the projection
		String.format("%s=%d", COLUMN_WORKOUT_ID, workoutId),   //The where clause
		null,                                                   //The values for the where clause
		null,                                                   //group the rows
		null,                                                   //filter by row groups
		null,                                                   //The sort order
		null                                                    //limit
		);

		if(cursor != null) {
			if (cursor.moveToFirst())
				do {
					// The workout id comes from the argument, which equals the stored value
					// because the where clause matched on it.
					Superset superset = new Superset(
					getInt(cursor, COLUMN_ID),
					workoutId
					);

					supersets.add(superset);
				} while (cursor.moveToNext());
			cursor.close();
		}

		// Links are filled in only after the cursor is closed, with one query chain per superset.
		for (Superset superset : supersets) {
			superset.setSupersetExercises(SupersetExerciseTable.find(db, superset.getSupersetId()));
		}

		return supersets;
	}
}
