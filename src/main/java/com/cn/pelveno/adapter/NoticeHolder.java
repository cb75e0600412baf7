/*
 * Caches the title and time TextViews of a notice row for row reuse.
 */
package com.cn.pelveno.adapter;

import android.widget.TextView;

class NoticeHolder {
	public TextView titleText;
	public TextView timeText;
}
