/*
 * Persists body measurements (weight, waist, hip or chest) keyed by week and day, and reads them
 * back singly or as the latest entry per week. Saves use SQLite REPLACE on the composite primary
 * key, so saving the same week/day pair again overwrites it. Lookups return a default object or
 * null array slots rather than failing when rows are missing.
 */
package com.rallavel.favao.api.data.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.domain.Measurement;

public class MeasurementsTable extends TableBase {

	public static final String TABLE_NAME = "measurements";

	public static final String COLUMN_WEEK = "week";
	public static final String COLUMN_DAY = "day";
	public static final String COLUMN_WEIGHT = "weight";
	public static final String COLUMN_WAIST = "waist";
	public static final String COLUMN_HIP_OR_CHEST = "hip_or_chest";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_WEEK + " integer not null, " + COLUMN_DAY
			+ " integer not null, " + COLUMN_WEIGHT + " real not null, "
			+ COLUMN_WAIST + " real not null, " + COLUMN_HIP_OR_CHEST
			+ " real not null, primary key (" + COLUMN_WEEK + ", " + COLUMN_DAY
			+ ")" + ");";

	public static int save(SQLiteDatabase db, int week, int day, double weight,
			double waist, double hipOrChest) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_WEEK, week);
		values.put(COLUMN_DAY, day);
		values.put(COLUMN_WEIGHT, weight);
		values.put(COLUMN_WAIST, waist);
		values.put(COLUMN_HIP_OR_CHEST, hipOrChest);
		// The composite key (week, day) makes REPLACE overwrite an existing entry for that day;
		// the returned value is the new row ID cast to int, or -1 on failure.
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	public static Measurement find(SQLiteDatabase db, int week, int day) {
		// If no row matches, this default-constructed Measurement is returned, not null.
		Measurement measurement = new Measurement();
		Cursor cursor = db
				.query(TABLE_NAME, new String[] { COLUMN_WEEK, COLUMN_DAY,
						COLUMN_WEIGHT, COLUMN_WAIST, COLUMN_HIP_OR_CHEST },
						String.format("%s=%d AND %s=%d", COLUMN_WEEK, week,
								COLUMN_DAY, day),
						null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				measurement = new Measurement(week, day, getDouble(cursor,
						COLUMN_WEIGHT), getDouble(cursor, COLUMN_WAIST),
						getDouble(cursor, COLUMN_HIP_OR_CHEST));
			}
			cursor.close();
		}
		return measurement;
	}

	public static Measurement[] findWeekly(SQLiteDatabase db) {
		// Slots are indexed directly by week, so stored weeks must lie in 0 to 12; weeks with no
		// rows stay null.
		Measurement[] measurements = new Measurement[13];
		// Orders by week ascending, then day descending. For rows (1,7), (1,3), (2,5), slot 1 gets
		// day 7 and slot 2 gets day 5.
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { COLUMN_WEEK, COLUMN_DAY, COLUMN_WEIGHT, COLUMN_WAIST, COLUMN_HIP_OR_CHEST},
				null,
				null, null, null, String.format("%s, %s DESC", COLUMN_WEEK, COLUMN_DAY), null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int week = getInt(cursor, COLUMN_WEEK);
					// rows are sorted by day descending, so the first one per week is its latest day
					if (measurements[week] == null) {
						Measurement measurement = new Measurement(week, getInt(cursor, COLUMN_DAY), getDouble(cursor,
								COLUMN_WEIGHT), getDouble(cursor, COLUMN_WAIST),
								getDouble(cursor, COLUMN_HIP_OR_CHEST));
						measurements[week] = measurement;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return (measurements);
	}
	
	/**
	 * Returns the number of rows removed, 0 when the week/day pair is not stored.
	 */
	public static int delete(SQLiteDatabase db, int week, int day){
		return db.delete(TABLE_NAME,
				String.format("%s=%d AND %s=%d", MeasurementsTable.COLUMN_WEEK, week, MeasurementsTable.COLUMN_DAY, day),
        		null);
	}

}
