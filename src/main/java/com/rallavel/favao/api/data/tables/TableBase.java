/*
 * Shared cursor readers that look a column up by name and turn SQL NULL into a default: null for
 * strings, 0 for numbers, false for booleans.
 */
package com.rallavel.favao.api.data.tables;

import android.database.Cursor;

public class TableBase {

	protected static String getString(Cursor cursor, String columnName) {
		String value = null;
		if (!cursor.isNull(cursor.getColumnIndex(columnName))) {
			value = cursor.getString(cursor.getColumnIndex(columnName));
		}
		return value;
	}

	protected static int getInt(Cursor cursor, String columnName) {
		int value = 0;
		if (!cursor.isNull(cursor.getColumnIndex(columnName))) {
			value = cursor.getInt(cursor.getColumnIndex(columnName));
		}
		return value;
	}

	protected static double getDouble(Cursor cursor, String columnName) {
		double value = 0;
		if (!cursor.isNull(cursor.getColumnIndex(columnName))) {
			value = cursor.getDouble(cursor.getColumnIndex(columnName));
		}
		return value;
	}

	/**
	 * Booleans are stored as integers; any non-zero value reads as true, so 1 and 2 both give
	 * true.
	 */
	protected static boolean getBoolean(Cursor cursor, String columnName) {
		boolean value = false;
		if (!cursor.isNull(cursor.getColumnIndex(columnName))) {
			int intValue = cursor.getInt(cursor.getColumnIndex(columnName));
			value = intValue != 0;
		}
		return value;
	}

}
