/*
 * A non-cancelable, centred loading dialog with a spinning image and a message line. create builds
 * it from a fixed style and layout. The rotation animation is loaded and started each time the
 * window focus changes, and stopAnimation clears it.
 */
package com.cn.pelveno.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pelveno.driver.R;

public class ProgressDialog extends Dialog {
	
	private ImageView loadingImage;
	private Animation rotateAnimation;
	private Context context;
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static ProgressDialog create(Context context){
		ProgressDialog dialog = new ProgressDialog(context, R.style.basedialog);
		dialog.setContentView(R.layout.progress_base);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Returns the dialog for chaining; the message is dropped when the text view is not in the
	 * layout.
	 */
	public ProgressDialog setMessage(String message){
		TextView messageView = (TextView)findViewById(R.id.id_tv_loadingmsg);
		if(messageView != null){
			messageView.setText(message);
		}
		return this;
	}
	public void stopAnimation(){
		if(loadingImage != null){
			loadingImage.clearAnimation();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus, restarting the spin each time with an evenly
		// paced rotation.
		loadingImage = (ImageView)findViewById(R.id.loadingImageView);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loadingImage.startAnimation(rotateAnimation);
	}
    
}
