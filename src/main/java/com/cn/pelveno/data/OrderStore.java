/*
 * Treats the orderinfo table as one order record of fare settings and timestamps, all passed as
 * strings. insertOrder adds a row with id 1, each update method rewrites one column in rows whose
 * id is 1, clearOrders deletes every row, and queryOrder copies the columns back into a HashMap.
 * Each method opens the database through the helper, runs one statement and closes it again,
 * reusing the db field for the handle.
 */
package com.cn.pelveno.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class OrderStore {
	private OrderDbHelper helper;
	/**
	 * Holds the handle of the current call only; every method reopens it first and closes it
	 * before returning normally, so no handle is kept between calls.
	 */
	private SQLiteDatabase db;
	private String tableName;

	public OrderStore(Context context, String dbName, String table) {
		tableName = table;
		helper = new OrderDbHelper(context, dbName);
	}

	/**
	 * Returns an empty map when the table has no rows. With several rows the same keys are
	 * overwritten on each pass, so the map ends up holding the last row the cursor reaches.
	 */
	public HashMap queryOrder() {
		HashMap map = new HashMap();
		db = helper.getReadableDatabase();
		// All columns are selected with no filter or ordering; the reads below go by position,
		// skipping id at index 0, and must match the create statement's column order.
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		while (c.moveToNext()) {
			// Three keys differ from their column names: sun goes under mSun, wattime under time
			// and owattime under otime; the other nine keep the column name.
			String sun = c.getString(1);
			map.put("mSun", sun);
			Log.d("driver", "----getData--mSun-->" + sun);
			String wattime =  c.getString(2);
			Log.d("driver", "----getData--time-->" + wattime);
			map.put("time", wattime);
			String owattime = c.getString(3);
			map.put("otime", owattime);
			Log.d("driver", "----getData--otime-->" + owattime);
			String startFee = c.getString(4);
			map.put("start_fee", startFee);
			Log.d("driver", "----getData--start_fee-->" + startFee);
			String 	includeKm = c.getString(5);
			map.put("include_km", includeKm);
			Log.d("driver", "----getData--include_km-->" + includeKm);
			String feeUnit = c.getString(6);
			map.put("fee_unit", feeUnit);
			Log.d("driver", "----getData--fee_unit-->" + feeUnit);
			String perXKm = c.getString(7);
			map.put("per_x_km",perXKm);
			Log.d("driver", "----getData--per_x_km-->" + perXKm);
			String waitFeeUnit = c.getString(8);
			map.put("wait_fee_unit", waitFeeUnit);
			Log.d("driver", "----getData--wait_fee_unit-->" + waitFeeUnit);
			String perXMin = c.getString(9);
			map.put("per_x_min", perXMin);
			Log.d("driver", "----getData--per_x_min-->" + perXMin);
			String gocartime = c.getString(10);
			map.put("gocartime", gocartime);
			Log.d("driver", "----getData--gocartime-->" + gocartime);
			String iamgettime = c.getString(11);
			map.put("iamgettime", iamgettime);
			Log.d("driver", "----getData--iamgettime-->" + iamgettime);
			String cityRate = c.getString(12);
			map.put("city_rate", cityRate);
			Log.d("driver", "----getData--city_rate-->" + cityRate);
		}
		c.close();
		db.close();
		return map;
	}

	/**
	 * Writes owattime, which queryOrder returns under the key otime.
	 */
	public void updateEndTime(String time) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("owattime", time);
		// Only rows with id 1 match, the id insertOrder always writes. With no such row nothing
		// changes and no error is raised; the returned row count is ignored here and in every
		// update method.
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	/**
	 * Adds a row without removing earlier ones; the table has no key, so a second call leaves two
	 * rows with id 1, and later updates change both. ontime is stored in owattime.
	 */
	public void insertOrder(String sun, String time, String ontime,
			String startFee, String includeKm, String feeUnit,
			String perXKm, String waitFeeUnit, String perXMin,
			String gocartime, String iamgettime, String cityRate) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("sun", sun);
		values.put("wattime", time);
		values.put("owattime", ontime);
		values.put("start_fee", startFee);
		values.put("include_km", includeKm);
		values.put("fee_unit", feeUnit);
		values.put("per_x_km", perXKm);
		values.put("wait_fee_unit", waitFeeUnit);
		values.put("per_x_min", perXMin);
		values.put("gocartime", gocartime);
		values.put("iamgettime", iamgettime);
		values.put("city_rate", cityRate);
		db.insert(tableName, null, values);
		db.close();
	}

	public void clearOrders() {
		db = helper.getWritableDatabase();
		// Removes every row regardless of id. The table name is joined into the SQL text because
		// SQLite cannot bind a table name as an argument.
		db.execSQL("DELETE FROM " + tableName);
		db.close();
	}

	/**
	 * queryOrder returns this column under the key time.
	 */
	public void updateWattime(String time) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("wattime", time);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	/**
	 * queryOrder returns this column under the key mSun.
	 */
	public void updateSun(String sun) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("sun", sun);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	public void updateFeeUnit(String feeUnit) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("fee_unit", feeUnit);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	public void updateIncludeKm(String includeKm) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("include_km", includeKm);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	public void updatePerXKm(String perXKm) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("per_x_km", perXKm);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	public void updateWaitFeeUnit(String waitFeeUnit) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("wait_fee_unit", waitFeeUnit);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}

	public void updatePerXMin(String perXMin) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("per_x_min", perXMin);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}
	
	public void updateGoCarTime(String goCarTime) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gocartime", goCarTime);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}
	
	public void updateIamGetTime(String iamGetTime) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("iamgettime", iamGetTime);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}
	
	public void updateStartFee(String startFee) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("start_fee", startFee);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}
	
	public void updateCityRate(String cityRate) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("city_rate", cityRate);
		db.update(tableName, values, "id=?", new String[] { "1" });
		db.close();
	}
}
