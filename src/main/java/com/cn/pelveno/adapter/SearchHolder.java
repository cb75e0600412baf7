/*
 * Caches the name and address TextViews of a search result row.
 */
package com.cn.pelveno.adapter;

import android.widget.TextView;

class SearchHolder {
	TextView nameText;
	TextView addressText;
}
