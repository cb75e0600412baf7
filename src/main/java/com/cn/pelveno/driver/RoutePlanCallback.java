/*
 * Receives the outcome of a route plan. On success it closes the loading dialog and opens
 * BNavigatorActivity with the plan node. On failure it closes the dialog and shows a short toast.
 */
package com.cn.pelveno.driver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.peldetix.android.navi.UiHelper;

public class RoutePlanCallback implements RoutePlanListener {
	final Driver_JiJiaQi fragment;
	private BNRoutePlanNode routePlanNode = null;

	public RoutePlanCallback(Driver_JiJiaQi fragment, BNRoutePlanNode node) {
		this.fragment = fragment;
		this.routePlanNode = node;
	}

	@Override
	public void onJumpToNavigator() {
		UiHelper.getInstance().dismissDialog();
		Intent intent = new Intent(fragment.getActivity(),
				BNavigatorActivity.class);
		Bundle bundle = new Bundle();
		// The node is stored as a Serializable extra under the key routePlanNode.
		bundle.putSerializable("routePlanNode", routePlanNode);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.startActivity(intent);
	}

	@Override
	public void onRoutePlanFailed() {
		UiHelper.getInstance().dismissDialog();
		Toast.makeText(fragment.getActivity(), "导航启动失败", Toast.LENGTH_SHORT)
				.show();
	}

}
