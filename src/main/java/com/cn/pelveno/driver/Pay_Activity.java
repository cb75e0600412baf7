/*
 * Lets a driver top up the account with one of three fixed amounts through the Alipay SDK.
 * onCreate fills the name and picture from stored preferences and asks the server for the balance,
 * which comes back to onStatusUpdate under request 1002001. A pay tap builds a new b_2 from the
 * selected amount and submits its order data. The reply under 4001004 gives a url and key, which
 * are handed to that object before it is started. onText maps a result string to payMessage and
 * posts a message; onMessage shows it and, on success, leaves for the screen named by the intent
 * action.
 */
package com.cn.pelveno.driver;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.b_2;
import com.alipay.sdk.pay.c_2;
import com.cn.pelveno.data.AppUtils;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.callback.TextCallback;
import com.peldetix.android.handler.SafeHandler;
import com.peldetix.android.navi.LostOrderCache;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.UiHelper;

public class Pay_Activity extends BaseActivity implements TextCallback{

	private Button payButton;
	private TextView option300Text,option500Text,option800Text;   //选项300,500,800
	private TextView balanceText;  //账户余额
	private TextView driverNameText;  //司机姓名和账号
	private ImageView driverHandImage;
	private SafeHandler handler;
	private ImageButton backButton;
	private b_2 alipayTask;
	private String payMessage;   //支付返回信息
	private String selectedAmount;  //选择的金额
	private String balance;
	private String driverName,userName;
	private String action;

    /**
     * Maps the intent action to a destination: login goes to the login screen, while home and more
     * both go to FragmentBase_Activity with different tags. Any other action, including the
     * placeholder onCreate sets for a null action, matches no branch and leaves this screen open.
     */
    private void returnToSource() {
		if(action.equals("login")){
			Navigator.getInstance().switchActivity(this, Login_Activity.class, "pay-login");
		}else if(action.equals("home")){
			Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class, "pay-home");
		}else if(action.equals("more")){
			Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class, "pay-more");
		}
    }
    
	@Override
	public void onStatusUpdate(int requestid, String result) {
		super.onStatusUpdate(requestid, result);
		switch (requestid) {
		case 1002001:  //余额
		    // A missing driver_balance value (null) shows an error text and returns before any
		    // formatting.
		    balance = LostOrderCache.getInstance().getJsonValue("driver_balance", result);
		    if(balance == null){
		    	balanceText.setText("账户余额:"+"数据获取异常");
		    	return;
		    }
		    // Cuts to one digit after the point, without rounding. For 12.345 the point is at
		    // index 2, so substring(0, 4) gives 12.3.
		    if(balance.contains(".")){
			  balance = balance.substring(0, balance.indexOf(".")+2);
			}
			balanceText.setText("账户余额:"+balance+"元");
			break;
		case 4001004:  //充值,获取订单号返回网址和交易单号
            String url = LostOrderCache.getInstance().getJsonValue("url", result);
            String tradeNo = LostOrderCache.getInstance().getJsonValue("key", result);
            // The order reply's url and key go to the task built in onClick before it starts, so
            // this branch relies on a pay tap having created alipayTask.
            alipayTask.a(url, tradeNo);
            alipayTask.start();
            break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		// Reads payMessage, which onText sets in each of its branches before it sends the message.
		Toast.makeText(this, payMessage, Toast.LENGTH_SHORT).show();
		if(payMessage.equals("支付成功")){
			returnToSource();
		}
	}

	@Override
	public void onText(String text) {
		c_2 alipayResult = new c_2(text);
        String resultStatus = alipayResult.a();
        // Status 9000 counts as success and 8000 as still pending. Any other value, null included,
        // becomes failure.
        if (TextUtils.equals(resultStatus, "9000")) {   
        	payMessage = "支付成功";
        }else if (TextUtils.equals(resultStatus, "8000")) {
        	payMessage = "支付结果获取中...";
        }else {
        	payMessage = "支付失败";
        }
        // An empty Message is enough, because the text travels in the payMessage field rather than
        // in the message.
        handler.sendMessage(new Message());
	}

	@Override
	public void onStatusReset(int requestid, String error) {
		super.onStatusReset(requestid, error);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chongBackImageButton:
			returnToSource();
			break;
		case R.id.threehundredText:
			// Each option tap stores its amount as a string and marks only that option as
			// selected. The ids sixhundredText and ninehundredText set 500 and 800.
			selectedAmount = "300";
			option300Text.setBackgroundResource(R.drawable.wd_seled_gou);   //选项300
			option500Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
			option800Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
			break;
		case R.id.sixhundredText:
			selectedAmount = "500";
			option300Text.setBackgroundResource(R.drawable.wd_gouxuan_no);   //选项500
			option500Text.setBackgroundResource(R.drawable.wd_seled_gou);
			option800Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
			break;
		case R.id.ninehundredText:
			selectedAmount = "800";
			option300Text.setBackgroundResource(R.drawable.wd_gouxuan_no);   //选项800
			option500Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
			option800Text.setBackgroundResource(R.drawable.wd_seled_gou);
			break;
		case R.id.paymentButton:   //立即支付
			// Any previous task is dropped and a new one is built from the current amount, so each
			// tap submits a fresh order.
			if(alipayTask != null){
               alipayTask = null;	
			}
            alipayTask = new b_2(this, this, selectedAmount);
            UiHelper.getInstance().showLoadingDialog(this, "稍等,正在获取订单信息...");
            // The order data comes from the new task's b() and a() values. The reply is handled
            // under 4001004 in onStatusUpdate.
            DriverApi.getInstance().submitOrderInfo(this, alipayTask.b(), alipayTask.a(),this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.chong_layout);
		// The launching intent's action records where to return. A null action is replaced so the
		// equals calls in returnToSource cannot throw.
		action = getIntent().getAction();
		if(action == null){
			action = "a";
		}
		handler = new SafeHandler(this, this);
		option300Text = (TextView) findViewById(R.id.threehundredText);
		option500Text = (TextView) findViewById(R.id.sixhundredText);
		option800Text = (TextView) findViewById(R.id.ninehundredText);
		balanceText = (TextView) findViewById(R.id.hasmoneyText);
		payButton = (Button) findViewById(R.id.paymentButton);
		backButton = (ImageButton) findViewById(R.id.chongBackImageButton);
		driverNameText = (TextView) findViewById(R.id.drivername);
		driverHandImage = (ImageView) findViewById(R.id.driverhand);
		AppUtils.setButtonSelector(payButton, R.drawable.wd_pay_in, R.drawable.wd_pay_on);  //变换立即支付按钮背景图片
		driverNameText.setText("正在获取...");
		balanceText.setText("账户余额:"+"获取中...");
		payButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		option300Text.setOnClickListener(this);
		option500Text.setOnClickListener(this);
		option800Text.setOnClickListener(this);
		// 300 is preselected, so selectedAmount holds an amount before any option is tapped.
		selectedAmount = "300";  //默认选中金额为300
		option300Text.setBackgroundResource(R.drawable.wd_seled_gou);   //选项300
		option500Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
		option800Text.setBackgroundResource(R.drawable.wd_gouxuan_no);
		UiHelper.getInstance().showLoadingDialog(this, "正在获取信息，请稍后...");
		DriverApi.getInstance().queryIncome(this, this);
		// The name comes from the driverInfo preferences and the login name from LOGININFO, both
		// defaulting to empty. The picture loads only when a login name is stored.
		driverName = PrefsManager.getInstance().getString(this, "driverInfo", "driverName", "");
		userName = PrefsManager.getInstance().getString(this, "LOGININFO", "use", "");
		if(userName != null && !userName.equals("")){
			UiHelper.getInstance().loadDriverPic(this, driverHandImage, userName);
		}
		if(driverName != null && !driverName.equals("")){
			driverNameText.setText(driverName+" "+userName);
		}else {
			driverNameText.setText("数据异常");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed with a hint, so only the on-screen back button leaves,
		// through returnToSource.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Toast.makeText(this, "请点击屏幕上方返回键", Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
