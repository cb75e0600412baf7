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
		ProgressDialog instance = new ProgressDialog(context, R.style.basedialog);
		instance.setContentView(R.layout.progress_base);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.setCancelable(false);
		return instance;
	}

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
		loadingImage = (ImageView)findViewById(R.id.loadingImageView);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		loadingImage.startAnimation(rotateAnimation);
	}
    
}
