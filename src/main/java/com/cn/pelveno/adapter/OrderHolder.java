/*
 * Caches the six TextViews of an order row so each recycled row is filled without lookups.
 */
package com.cn.pelveno.adapter;

import android.widget.TextView;

class OrderHolder {
	TextView orderNumText;
	TextView startAddressText;
	TextView endAddressText;
	TextView timeText;
	TextView mileageText;
	TextView costText;
}
