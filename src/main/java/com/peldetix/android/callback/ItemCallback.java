/*
 * Callback to show or hide the item at a position in a ConfirmDialog.
 */
package com.peldetix.android.callback;

import com.cn.pelveno.view.ConfirmDialog;

public interface ItemCallback {
	/**
	 * 显示条目
	 */
	void showItem(int pos, ConfirmDialog dialog);

	/**
	 * 隐藏条目
	 */
	void hideItem(int pos, ConfirmDialog dialog);
}
