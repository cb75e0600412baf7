/*
 * Fills a list view from a JSONObject whose keys are the positions as strings ("0", "1", …). Each
 * row shows that key's value after a time label. The count is the number of keys, so rows appear
 * only if the keys run without gaps from "0".
 */
package com.cn.pelveno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.pelveno.driver.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class LostOrderAdapter extends BaseAdapter {

	private JSONObject orders;

	private LayoutInflater inflater;

	public LostOrderAdapter(Context context, JSONObject orders) {
		this.orders = orders;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With keys "0", "1" and "3", the count is 3 but row 2 has no value.
		return orders.length();
	}

	@Override
	public Object getItem(int position) {
		Object time;
		try {
			time = orders.getString(String.valueOf(position));
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key gives back the Integer position instead of a String.
			time = position;
		}
		return time;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LostOrderHolder holder = null;
		// A new row is inflated and its TextView cached in a holder, while a recycled row reuses
		// the holder from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.lostorder_item, null);
			holder = new LostOrderHolder();
			holder.timeText = (TextView) view.findViewById(R.id.lostordertime);

			view.setTag(holder);
		} else {
			holder = (LostOrderHolder) view.getTag();
		}

		try {
			holder.timeText.setText("时间: "
					+ orders.getString(String.valueOf(position)));
		} catch (JSONException e) {
			// If the key is missing, the recycled row keeps its previous text.
			e.printStackTrace();
		}

		return view;
	}

	}
