/*
 * Stores one free-text note per week in a table keyed by week, and reads it back. Saving goes
 * through SQLite REPLACE, so a second save for the same week overwrites the earlier note instead
 * of adding a row.
 */
package com.rallavel.favao.api.data.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallavel.favao.api.domain.Journal;

public class JournalsTable extends TableBase {

	public static final String TABLE_NAME = "journals";

	public static final String COLUMN_WEEK = "week";
	public static final String COLUMN_NOTE = "note";

	public static final String CREATE = "create table " + TABLE_NAME + " ( "
			+ COLUMN_WEEK + " integer not null, " + COLUMN_NOTE
			+ " text null, primary key (" + COLUMN_WEEK + ")" + ");";

	public static int save(SQLiteDatabase db, int week, String note){
		ContentValues values = new ContentValues();
		values.put(COLUMN_WEEK, week);
		values.put(COLUMN_NOTE, note);
		int id = (int) db.replace(TABLE_NAME, null, values);
		return id;
	}

	/**
	 * When no row matches, the Journal comes back as constructed, never null, with week and note
	 * left unset.
	 */
	public static Journal find(SQLiteDatabase db, int week) {
		Journal journal = new Journal();
		Cursor cursor = db.query(
				TABLE_NAME,
				new String[] { COLUMN_WEEK, COLUMN_NOTE },
				String.format("%s=%d",
						COLUMN_WEEK, week),
				null, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				journal.setWeek(week);
				journal.setNote(getString(cursor, COLUMN_NOTE));
			}
			cursor.close();
		}
		return journal;
	}

}
