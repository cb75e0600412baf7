/*
 * Handles taps on a set of icons. Some replace the fragment in R.id.mainlayoutchild, one opens
 * Pay_Activity, and one asks for confirmation before dialing. Another, when a network is
 * available, runs a sequence of c_2 calls that registers this fragment for both b_2 and l
 * callbacks. Those callbacks drive a DownloadProgressDialog: a() creates it, a(int) advances it
 * and c(int, String) completes and discards it, so a() must run before the other two.
 */
package com.cn.pelveno.driver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.view.ConfirmDialog;
import com.cn.pelveno.view.DownloadProgressDialog;
import com.umeng.update.b_2;
import com.umeng.update.c_2;
import com.umeng.update.l;
import com.umeng.update.p;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.UiHelper;

public class Driver_More extends BaseFragment implements b_2, l {

	private ImageView gonggao;
	private ImageView yijianfankui;
	private ImageView fuwuguifan;
	private ImageView banbengengxin;
	private ImageView recharge;
	private ImageView shijizhuanxian;
	private ImageView hos;
	private int remoteVersionCode;
	private DownloadProgressDialog mDialog;
	private int pre_progress = -1;
	private int versionCode = -1;
	private boolean flag = false;
	/**
	 * Passed to the confirmation dialog and matched in showItem so that the call confirmation can
	 * be told apart from other dialogs.
	 */
	private final int CALL_REQUEST_CODE = 4001;
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gonggao:
			Navigator.getInstance().replaceFragment(getActivity(),
					new Notice_Activtiy(), R.id.mainlayoutchild);
			break;
		case R.id.fuwuguifan:
			Navigator.getInstance().replaceFragment(getActivity(),
					new FuWuGuiFan_Activity(), R.id.mainlayoutchild);
			break;
		case R.id.banbengengxin:
			// Without a network only a toast is shown, and no c_2 call is made.
			if (!AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), "请检查您的网络设置是否打开!",
						Toast.LENGTH_SHORT).show();
			} else {
				c_2.a();
				c_2.b(false);
				// The casts choose which c_2.a overload receives this fragment, because it
				// implements both b_2 and l.
				c_2.a((b_2) this);
				c_2.a((l) this);
				c_2.a(getActivity());
			}

			break;
		case R.id.shijizhuanxian:
			// The answer comes back through showItem or hideItem with CALL_REQUEST_CODE.
			UiHelper.getInstance().showCallbackDialog(getActivity(), R.style.basedialog, "是否立即拨打电话?", CALL_REQUEST_CODE, true, this);
			break;
		case R.id.recharge:
			Navigator.getInstance().switchActivity(getActivity(),Pay_Activity.class,"more");
			break;
		case R.id.hos:
			Navigator.getInstance().replaceFragment(getActivity(),
					new HosOrder_activity(), R.id.mainlayoutchild);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void a(int updateStatus, p updateInfo) {
		// Only status 1 produces feedback; every other status is ignored here.
		if (1 == updateStatus) {
			Toast.makeText(getActivity(), "当前为最新版本！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void a() {
		// Built non-cancelable, also against outside touches, so it stays open until c(int,
		// String) dismisses it. A maximum of 100 lets the progress values read as percentages.
		mDialog = new DownloadProgressDialog(getActivity(),
				R.style.downloaddialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.showProgressText("0%");
		mDialog.setMaxProgress(100.0F);
	}

	@Override
	public void a(int progress) {
		// Relies on the dialog built in a(). For example, progress 42 moves the bar to 42 and sets
		// the text to 42%.
		mDialog.setProgress(progress);
		mDialog.showProgressText(progress + "%");
	}

	@Override
	public void onStatusUpdate(int requestCode, String json) {
		super.onStatusUpdate(requestCode, json);
		switch (requestCode) {
		case 1001002:
			String remoteVersion = LostOrderCache.getInstance().getJsonValue(
					"versionCode", json);
			// parseInt throws NumberFormatException if the extracted value is not an integer.
			remoteVersionCode = Integer.parseInt(remoteVersion);
			if (remoteVersionCode != versionCode) {
				// A differing value asks for confirmation under request code 1001002.
				UiHelper.getInstance().showCallbackDialog(getActivity(),
						R.style.basedialog, "有新版本，是否更新？",
						1001002, true, this);
			} else {
				Toast.makeText(getActivity(), "当前为最新版本！", Toast.LENGTH_LONG)
						.show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void showItem(int requestCode, ConfirmDialog dialog) {
		super.showItem(requestCode, dialog);
		switch (requestCode) {
		case CALL_REQUEST_CODE:
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
			getActivity().startActivity(intent); 
			break;
			
		default:
			break;
		}
		// Dismissed after every confirmation, whatever its request code.
		dialog.dismiss();
	}

	@Override
	public void hideItem(int requestCode, ConfirmDialog dialog) {
		super.hideItem(requestCode, dialog);
		dialog.dismiss();
	}

	@Override
	public void onStatusReset(int requestCode, String error) {
		super.onStatusReset(requestCode, error);
	}

	@Override
	public void c(int result, String file) {
		// Shows 100% before dismissing, then clears the field so the next a() builds a fresh
		// dialog.
		mDialog.showProgressText("100%");
		mDialog.dismiss();
		mDialog = null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_more, container, false);
		gonggao = (ImageView) view.findViewById(R.id.gonggao);
		fuwuguifan = (ImageView) view.findViewById(R.id.fuwuguifan);
		yijianfankui = (ImageView) view.findViewById(R.id.yijianfankui);
		banbengengxin = (ImageView) view.findViewById(R.id.banbengengxin);
		recharge = (ImageView) view.findViewById(R.id.recharge);
		shijizhuanxian = (ImageView) view.findViewById(R.id.shijizhuanxian);
		hos = (ImageView) view.findViewById(R.id.hos);
		// All seven icons share this fragment as listener. onClick dispatches on the view id, and
		// an id with no case does nothing.
		gonggao.setOnClickListener(this);
		fuwuguifan.setOnClickListener(this);
		yijianfankui.setOnClickListener(this);
		banbengengxin.setOnClickListener(this);
		recharge.setOnClickListener(this);
		shijizhuanxian.setOnClickListener(this);
		hos.setOnClickListener(this);
		return view;
	}

}
