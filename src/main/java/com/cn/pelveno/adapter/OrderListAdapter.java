/*
 * Shows a list of orders, each a JSONObject, as rows with the number, start and end places, time,
 * mileage and cost. getView inflates or reuses a row through OrderHolder and fills each field from
 * its JSON key. The cost line is built into the fee field and then colored so that only the amount
 * stands out.
 */
package com.cn.pelveno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
public class OrderListAdapter extends BaseAdapter {

	private ArrayList orders;

	private LayoutInflater inflater;

	/**
	 * Holds the cost text of the row most recently bound, and is overwritten on every getView
	 * call.
	 */
	private String fee;

	public OrderListAdapter(Context context, ArrayList orders) {
		this.orders = orders;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrderHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.hos_item_layout, null);
			holder = new OrderHolder();
			holder.orderNumText = (TextView) view.findViewById(R.id.hosOrderNum);
			holder.startAddressText = (TextView) view.findViewById(R.id.startAddress);
			holder.endAddressText = (TextView) view.findViewById(R.id.endAddress);
			holder.timeText = (TextView) view.findViewById(R.id.hosTime);
			holder.mileageText = (TextView) view.findViewById(R.id.lichengNum);
			holder.costText = (TextView) view.findViewById(R.id.hosMoney);
			view.setTag(holder);
		} else {
			holder = (OrderHolder) view.getTag();
		}

		// Fields are set in order, so a missing key stops the rest of the fields, which keep the
		// recycled row's text.
		try {
			holder.orderNumText.setText("订单编号:"
					+ ((JSONObject) orders.get(position)).getString("order_num"));
			holder.startAddressText.setText(((JSONObject) orders.get(position)).getString("start_place"));
			holder.endAddressText.setText(((JSONObject) orders.get(position)).getString("end_place"));
			holder.timeText.setText(((JSONObject) orders.get(position)).getString("yuyue_time"));
			holder.mileageText.setText("里程:"
					+ ((JSONObject) orders.get(position)).getString("report_licheng"));
			fee = "费用:"
					+ ((JSONObject) orders.get(position)).getString("report_totalcost")+"元";
			SpannableStringBuilder style=new SpannableStringBuilder(fee);  
			// The prefix "费用:" has 3 characters, so the span runs from index 3 up to the first
			// "元", coloring only the amount. For example, a total of "25.5" gives "费用:25.5元", and
			// the span covers 3 to 7, which is "25.5".
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6666")),3,fee.indexOf("元"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.costText.setText(style);					

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}


}
