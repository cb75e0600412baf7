/*
 * A full-screen dialog that loads a page in a web view, using a fixed site address followed by the
 * path given at construction. The close button is found in onCreate, so a close listener set
 * before then is ignored.
 */
package com.cn.pelveno.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.cn.pelveno.driver.R;

public class NoticeDialog extends AlertDialog {
	private Context context;
	private String url;
	private ImageButton closeButton;
	
	public NoticeDialog(Context context, int theme,String url) {
		super(context, theme);
		this.context = context;
		this.url = url;
	}
	
	public void setCloseListener(View.OnClickListener closeListener){
		if(closeButton != null){
			closeButton.setOnClickListener(closeListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.gonggao_in);
		WebView webView = (WebView)findViewById(R.id.webView);
		// The url field is rewritten in place, so after creation it holds the full address.
		url = "http://www.driverapp.example/" + url;
		closeButton = (ImageButton)findViewById(R.id.ggback);
		webView.loadUrl(url);
	}
}
