/*
 * Shows a list of notices, each a JSONObject, as rows with a title and a date. getView inflates a
 * row or reuses a recycled one through NoticeHolder, then fills it from the "title" and "ndate"
 * keys. Count and items come straight from the list.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class NoticeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList items;

	public NoticeListAdapter(Context context, ArrayList items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		NoticeHolder holder = null;
		// Inflation and the findViewById lookups happen only for new rows, and recycled rows read
		// the cached holder from the tag.
		if (view == null) {			
			view = inflater.inflate(R.layout.gonggaolistitem, null);
			holder = new NoticeHolder();
			holder.titleText = (TextView) view.findViewById(R.id.titlText);
			holder.timeText = (TextView) view.findViewById(R.id.timeText);
			view.setTag(holder);
		} else {
			holder = (NoticeHolder) view.getTag();
		}
		try {
			// Each element must be a JSONObject or the cast fails. If "title" exists but "ndate"
			// does not, the title updates and the time keeps the recycled row's text.
			holder.titleText.setText(((JSONObject) items.get(position)).getString("title"));
			holder.timeText.setText(((JSONObject) items.get(position)).getString("ndate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}
	
}
