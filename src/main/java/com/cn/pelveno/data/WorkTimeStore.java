/*
 * Keeps one integer time per date string in the driverworktime table, opening and closing the
 * database for each read, update or insert.
 */
package com.cn.pelveno.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WorkTimeStore {
	private WorkTimeDbHelper helper;
	private SQLiteDatabase db;
	private String tableName;

	public WorkTimeStore(Context context, String dbName, String table) {
		tableName = table;
		helper = new WorkTimeDbHelper(context, dbName);
	}

	/**
	 * Returns 0 when no row matches the date; if several rows match, the last one the cursor
	 * visits wins.
	 */
	public int getWorkTime(String date) {
		db = helper.getReadableDatabase();
		Cursor c = db.query(tableName, null, "date=?", new String[] {date}, null, null, null);
		int time = 0;
		while (c.moveToNext()) {
			time = c.getInt(1);
		}
		c.close();
		db.close();
		return time;
	}

	/**
	 * Changes only rows that already exist for that date; when none exists nothing is written, so
	 * the date has to be inserted first.
	 */
	public void updateWorkTime(String date,int time) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		db.update(tableName, values, "date=?", new String[] { date });
		db.close();
	}

	public void insertWorkTime(String date,int time) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("time", time);
		db.insert(tableName, null, values);
		db.close();
	}
}
