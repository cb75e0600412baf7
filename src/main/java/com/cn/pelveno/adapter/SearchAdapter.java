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
 * Count and items come from firstList. secondList needs at least as many entries.
 */
@SuppressLint("InflateParams")
public class SearchAdapter extends BaseAdapter {

	private ArrayList firstList;
	private ArrayList secondList;

	private LayoutInflater inflater;

	public SearchAdapter(Context context, ArrayList firstList, ArrayList secondList) {
		this.firstList = firstList;
		this.secondList = secondList;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return firstList.size();
	}

	@Override
	public Object getItem(int position) {
		return firstList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.search_item_layout, null);
			holder = new SearchHolder();
			holder.oneText = (TextView) view.findViewById(R.id.search_oneText);
			holder.twoText = (TextView) view.findViewById(R.id.search_twoText);
			view.setTag(holder);
		} else {
			holder = (SearchHolder) view.getTag();
		}

		// oneText shows secondList and twoText shows firstList. Both lists must hold CharSequence
		// elements.
		if (firstList != null && firstList.size() > 0) {
			holder.oneText.setText((CharSequence) secondList.get(position));
			holder.twoText.setText((CharSequence) firstList.get(position));
		}

		return view;
	}

}
