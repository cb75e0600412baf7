/*
 * Shows search results as rows pairing a name with an address, with the two lists matched by
 * index. getView inflates or reuses a row through SearchHolder and fills both TextViews from the
 * lists at the same position.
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

/**
 * Count and items come from addresses. names needs at least as many entries.
 */
@SuppressLint("InflateParams")
public class SearchAdapter extends BaseAdapter {

	private ArrayList addresses;
	private ArrayList names;

	private LayoutInflater inflater;

	public SearchAdapter(Context context, ArrayList addresses, ArrayList names) {
		this.addresses = addresses;
		this.names = names;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Only the size of addresses sets how many rows exist, so a longer names list just has
		// unused entries.
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchHolder holder = null;
		// A new row is inflated and its views cached, while a recycled row takes its holder from
		// the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.search_item_layout, null);
			holder = new SearchHolder();
			holder.nameText = (TextView) view.findViewById(R.id.search_oneText);
			holder.addressText = (TextView) view.findViewById(R.id.search_twoText);
			view.setTag(holder);
		} else {
			holder = (SearchHolder) view.getTag();
		}

		// nameText shows names and addressText shows addresses. Both lists must hold CharSequence
		// elements.
		if (addresses != null && addresses.size() > 0) {
			holder.nameText.setText((CharSequence) names.get(position));
			holder.addressText.setText((CharSequence) addresses.get(position));
		}

		return view;
	}

}
