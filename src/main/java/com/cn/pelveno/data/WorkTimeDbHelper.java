/*
 * Opens a version 1 SQLite database and, on first creation, builds the driverworktime table of
 * date strings and integer times.
 */
package com.cn.pelveno.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WorkTimeDbHelper extends SQLiteOpenHelper {

	public WorkTimeDbHelper(Context context, String name) {
		this(context, name, null, 1);
	}

	public WorkTimeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// WorkTimeStore reads time by column index 1, so date must stay the first column.
		db.execSQL("create table driverworktime(date String,time int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
