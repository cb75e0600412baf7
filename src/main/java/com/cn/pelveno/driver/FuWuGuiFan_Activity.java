/*
 * Shows service rules fetched from the server as one block of text. onCreateView shows a loading
 * dialog and calls getNorm, and the answer reaches onStatusUpdate, which appends each entry's
 * "neirong" field to the text view. A click on any view using this listener, here only the back
 * button, replaces the fragment with the Driver_More screen.
 */
package com.cn.pelveno.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseFragment;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.UiHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class FuWuGuiFan_Activity extends BaseFragment {

	private JSONArray items;
	private TextView contentText;// 内容
	private ImageButton backButton;// 返回按钮
	/**
	 * Created in onCreateView, so it must exist before any answer reaches onStatusUpdate.
	 */
	private StringBuffer contentBuffer;

	@Override
	public void onStatusUpdate(int url, String json) {
		super.onStatusUpdate(url, json);

		if(json!=null){

			try {
				// The text is set after each entry, so if a later entry fails to parse, the
				// entries appended before it still show.
				items = new JSONArray(json);
				for (int i = 0; i <items.length(); i++) {
					contentBuffer.append(items.getJSONObject(i).getString("neirong"));
					contentText.setText(contentBuffer.toString());

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStatusReset(int url, String error) {
		super.onStatusReset(url, error);

		// Every failed request shows the same toast, whatever the request code.
		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
	}

	//点击
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// There is no view id check, so any view with this listener leads to the more screen.
		Driver_More mores = new Driver_More();
		Navigator.getInstance().replaceFragment(getActivity(), 
				mores, R.id.mainlayoutchild);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fuwu_layout, container, false);

		contentText = (TextView) rootView.findViewById(R.id.fuwuText);
		backButton = (ImageButton) rootView.findViewById(R.id.fuwuguifanBackButton);
		contentBuffer = new StringBuffer();

		backButton.setOnClickListener(this);

		UiHelper.getInstance().showLoadingDialog(getActivity(),"正在获取信息...");
		DriverApi.getInstance().getNorm(getActivity(), this);

		return rootView;
	}

}
