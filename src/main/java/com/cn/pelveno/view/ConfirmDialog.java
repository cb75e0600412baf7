/*
 * Shows a message with confirm and cancel buttons and reports either press to a callback, passing
 * the request code given at construction so that one listener can serve several dialogs. The
 * buttons exist only after onCreate, so hideCancelButton does nothing before the dialog is
 * created.
 */
package com.cn.pelveno.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.pelveno.driver.R;
import com.peldetix.android.callback.ItemCallback;

public class ConfirmDialog extends AlertDialog  implements View.OnClickListener {
	private Button confirmButton;
	private Button cancelButton;
	private TextView bodyText;
	private String message;
	private ItemCallback listener;
	private int requestCode;
	
	public ConfirmDialog(Context context, int theme,String message,int requestCode) {
		super(context, theme);
		this.message = message;
		this.requestCode = requestCode;
	}
	
    /**
     * Hiding cancel leaves confirm as the only button, so confirm gets a single bottom-button
     * background.
     */
    public void hideCancelButton(){
		if(cancelButton != null){
		    cancelButton.setEnabled(false);
		    cancelButton.setVisibility(View.GONE);
	    	confirmButton.setBackgroundResource(R.drawable.basedialog_bottom_button_bg);
		}
	}
	
	public void setListener(ItemCallback listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_determineButton:
			// A listener must be set before any button is pressed; confirm maps to showItem and
			// cancel maps to hideItem.
			listener.showItem(requestCode, this);
			break;
		case R.id.dialog_cancelButton:
			listener.hideItem(requestCode, this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        confirmButton = (Button)findViewById(R.id.dialog_determineButton);
        cancelButton = (Button)findViewById(R.id.dialog_cancelButton);
        bodyText = (TextView)findViewById(R.id.dialog_bodyText);
        bodyText.setText(message);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}
}
