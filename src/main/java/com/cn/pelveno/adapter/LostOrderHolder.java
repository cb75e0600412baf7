/*
 * Caches the time TextView of a lost-order row so recycled rows skip the lookup.
 */
package com.cn.pelveno.adapter;

import android.widget.TextView;

class LostOrderHolder {
	TextView timeText;
}
