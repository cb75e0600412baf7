/*
 * Opens a SQLite database at version 1 and, when the file is first created, builds the orderinfo
 * table that OrderStore reads and writes.
 */
package com.cn.pelveno.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

	public OrderDbHelper(Context context, String name) {
		this(context, name, null, 1);
	}

	public OrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// OrderStore.queryOrder reads these columns by position, id at 0 through city_rate at 12,
		// so reordering or inserting columns shifts every read.
		db.execSQL("create table orderinfo(id int,sun String,wattime String,owattime String,start_fee String,include_km String,fee_unit String,per_x_km String,wait_fee_unit String,per_x_min String,gocartime String,iamgettime String,city_rate String)");
	}

	/**
	 * With this empty, raising the version number leaves an existing table exactly as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
