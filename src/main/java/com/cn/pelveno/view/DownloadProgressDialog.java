/*
 * Wraps the custom progress bar and a text line in a dialog, and forwards the maximum and current
 * progress to the bar. The views are looked up in onCreate, so the setters work only after the
 * dialog has been created.
 */
package com.cn.pelveno.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cn.pelveno.driver.R;

public class DownloadProgressDialog extends AlertDialog {
	private MyDownLoadView progressView;
	private TextView progressText;
	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public void setMaxProgress(float max){
		progressView.setMaxProgress(max);
	}
	public void showProgressText(String hint){
		// The hint is shown after a fixed label.
		progressText.setText("更新进度："+hint);
		
	}
	public void setProgress(float progress){
		progressView.setProgress(progress);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadupdata);
		progressView = (MyDownLoadView)findViewById(R.id.myDownLoadView);
		progressText = (TextView)findViewById(R.id.downloadhowmath);
	}
}
