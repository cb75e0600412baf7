/*
 * Login screen for drivers: it restores the remembered credentials and checkbox state from
 * preferences, rechecks network and location on every resume, and lets a login through only once
 * both are ready and updateChecked has been cleared by the callback a(int, p). A login reply is
 * passed to UiHelper.handleLoginResult, whose result either starts the work-date request or offers
 * a recharge; the recharge path fetches the driver id and name, stores them and opens
 * Pay_Activity. Server replies arrive in onStatusUpdate keyed by request id, failures in
 * onStatusReset, and dialog button presses in showItem and hideItem keyed by the code each dialog
 * was shown with. The remaining one-letter callbacks drive updateChecked and a download progress
 * dialog.
 */
package com.cn.pelveno.driver;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cn.pelveno.data.AppUtils;
import com.cn.pelveno.view.ConfirmDialog;
import com.cn.pelveno.view.DownloadProgressDialog;
import com.peldetix.android.api.DriverApi;
import com.peldetix.android.base.BaseActivity;
import com.peldetix.android.navi.Navigator;
import com.peldetix.android.navi.PrefsManager;
import com.peldetix.android.navi.PrefsStore;
import com.peldetix.android.navi.UiHelper;
import com.umeng.update.b_2;
import com.umeng.update.c_2;
import com.umeng.update.l;
import com.umeng.update.p;

import org.json.JSONObject;

public class Login_Activity extends BaseActivity implements b_2, l {

    private Button loginButton;
    private Button imeiButton;
    private ImageButton checkBox;
    private EditText userNameEdit;
    private EditText passwordEdit;

    private String userName;
    private String password;
    private String loginType;
    /**
     * Defaults to true when nothing is stored; written back to preferences on each login tap, not
     * on each checkbox toggle.
     */
    private boolean rememberPassword = true;

    /**
     * Set only in onResume, true only after both the network and location checks pass; login taps
     * are refused while it is false.
     */
    private boolean networkReady = false;
    /**
     * Request codes passed to showCallbackDialog and handed back to showItem to tell the dialogs
     * apart; the recharge dialog uses the literal 1001003, the same value as the driver-info
     * request id.
     */
    private final int requestCodeGps = 1001001001;
    private final int requestCodeNetwork = 1001001002;
    private final int requestCodeImei = 1001001003;

    private DownloadProgressDialog progressDialog;
    /**
     * Starts true so login is held back until a(int, p) clears it; nothing here sets it back to
     * true.
     */
    private boolean updateChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // Saved credentials and checkbox state come from private preferences, with empty strings
        // and true as the defaults.
        rememberPassword = PrefsStore.getInstance().getBoolean(this, "LOGIN", "isChecked", true, Context.MODE_PRIVATE);
        userName = PrefsStore.getInstance().getString(this, "LOGININFO", "use", "", Context.MODE_PRIVATE);
        password = PrefsStore.getInstance().getString(this, "LOGININFO", "pass", "", Context.MODE_PRIVATE);
        // This activity is passed to c_2 once as b_2 and once as l; the casts select the matching
        // overloads.
        c_2.a((b_2) this);
        c_2.a((l) this);
        c_2.b(false);
        c_2.b(this);
        loginButton = (Button) findViewById(R.id.loginButton);
        checkBox = (ImageButton) findViewById(R.id.checkBoButton);
        userNameEdit = (EditText) findViewById(R.id.lodUserNameE);
        passwordEdit = (EditText) findViewById(R.id.passWordE);
        imeiButton = (Button) findViewById(R.id.iemiButton);
        if (rememberPassword) {
            checkBox.setBackgroundResource(R.drawable.wd_login_checked);
        } else {
            checkBox.setBackgroundResource(R.drawable.wd_login_unchecked);
        }
        if (userName != null && password != null) {
            userNameEdit.setText(userName);
            passwordEdit.setText(password);
        }
        loginButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        imeiButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // Toggles the flag and the checkbox image together; the choice is persisted only when
            // login is tapped.
            case R.id.checkBoButton: {
                if (rememberPassword) {
                    rememberPassword = false;
                    checkBox.setBackgroundResource(R.drawable.wd_login_unchecked);
                } else {
                    rememberPassword = true;
                    checkBox.setBackgroundResource(R.drawable.wd_login_checked);
                }
            }
            break;

            case R.id.loginButton:
                // The remember choice is saved before any check, so it persists even when the
                // login is refused below.
                PrefsStore.getInstance().putBoolean(Login_Activity.this, "LOGIN", "isChecked", rememberPassword, Context.MODE_PRIVATE);
                if (!networkReady) {
                    Toast.makeText(this, "对不起您的网络或GPS未打开，请打开之后再登陆!", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks run in order: device readiness, then updateChecked, then non-empty
                    // fields; each failing stage only shows a toast.
                    if (updateChecked) {
                        Toast.makeText(this, "请稍后正在检测是否有新版本", Toast.LENGTH_SHORT).show();
                    } else {
                        userName = userNameEdit.getText().toString();
                        password = passwordEdit.getText().toString();
                        if (!userName.equals("") && !password.equals("")) {
                            UiHelper.getInstance().showLoadingDialog(Login_Activity.this, "登录中....");
                            // Both name and password go through AppUtils.encodeUserName before
                            // sending, together with the device IMEI; userName and password keep
                            // the typed values for use when the reply arrives.
                            DriverApi.getInstance().loginDriver(AppUtils.encodeUserName(userName), AppUtils.encodeUserName(password), AppUtils.getImei(Login_Activity.this), this);
                        } else {
                            Toast.makeText(Login_Activity.this, "对不起！,账号或密码不能为空", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            case R.id.iemiButton: {
                // Shows the IMEI in a dialog with requestCodeImei, whose confirm button only
                // closes it in showItem.
                UiHelper.getInstance().showCallbackDialog(Login_Activity.this, R.style.basedialog,
                        AppUtils.getImei(Login_Activity.this), requestCodeImei, false, this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so coming back from the settings screens re-evaluates
        // readiness; the network is checked first, so with both off only the network prompt
        // appears.
        if (!AppUtils.isNetworkAvailable(this)) {
            UiHelper.getInstance().showCallbackDialog(Login_Activity.this, R.style.basedialog,
                    "您的网络尚未打开,是否现在立即前去打开?", requestCodeNetwork, true, this);
            networkReady = false;
        } else if (!AppUtils.isLocationOpen(this)) {
            UiHelper.getInstance().showCallbackDialog(Login_Activity.this, R.style.basedialog,
                    "您的GPS尚未开启，是否立即前去打开?", requestCodeGps, true, this);
            networkReady = false;
        } else {
            networkReady = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open through UiHelper when the activity goes away.
        UiHelper.getInstance().dismissDialog();
    }

    @Override
    public void onStatusUpdate(int urlId, String result) {
        super.onStatusUpdate(urlId, result);
        // Every reply first closes the loading dialog opened for its request.
        UiHelper.getInstance().dismissDialog();
        switch (urlId) {
            case 1001001:
                // Credentials are saved only when remembering is on and the reply is not "0".
                if (rememberPassword && !result.equals("0")) {
                    PrefsStore.getInstance().putString(Login_Activity.this, "LOGININFO", "use", AppUtils.encodeUserName(userName), Context.MODE_PRIVATE);
                    PrefsStore.getInstance().putString(Login_Activity.this, "LOGININFO", "pass", password, Context.MODE_PRIVATE);
                }
                // handleLoginResult maps the reply to a type string; only "login" and "recharge"
                // are acted on, any other value stops here.
                loginType = UiHelper.getInstance().handleLoginResult(Login_Activity.this, result);
                if (loginType.equals("login")) {
                    UiHelper.getInstance().showLoadingDialog(Login_Activity.this, "正在上传上班时间....");
                    // The driver id is read from the driverInfo preferences, with an empty default
                    // when none is stored.
                    DriverApi.getInstance().addWorkDate(PrefsStore.getInstance().getString
                            (Login_Activity.this, "driverInfo", "driverID", "", Context.MODE_PRIVATE), this);
                } else if (loginType.equals("recharge")) {
                    UiHelper.getInstance().showCallbackDialog(Login_Activity.this, R.style.basedialog,
                            "信息费余额不足200,是否立即前去充值", 1001003, true, this);
                }
                break;
            // On id 1001004 the main activity opens with the "login" extra; a failure on this same
            // id instead clears driverInfo in onStatusReset.
            case 1001004:
                UiHelper.getInstance().dismissDialog();
                Navigator.getInstance().switchActivity(this, FragmentBase_Activity.class, "login");
                break;
            case 1001003:
                // A null reply or "-1" leaves the screen as it is; otherwise the fields are stored
                // and Pay_Activity opens even if a key is missing from the JSON, since the
                // exception is only printed.
                if (result != null && !result.equals("-1")) {
                    try {
                        JSONObject driverJson = new JSONObject(result);
                        PrefsStore.getInstance().putString(Login_Activity.this, "driverInfo",
                                "driverName", driverJson.getString("driver_name"), Context.MODE_PRIVATE);
                        PrefsStore.getInstance().putString(Login_Activity.this, "driverInfo",
                                "driverID", driverJson.getString("driverid"), Context.MODE_PRIVATE);
                        // The job entry is the current text of the user name field, stored through
                        // PrefsManager rather than PrefsStore.
                        PrefsManager.getInstance().putString(this, "driverInfo", "driverJob", userNameEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Navigator.getInstance().switchActivity(this, Pay_Activity.class, "login");
                }
                break;
        }
    }

    @Override
    public void onStatusReset(int urlId, String error) {
        super.onStatusReset(urlId, error);
        UiHelper.getInstance().dismissDialog();
        // Every failed request gets the same network toast whatever its id.
        Toast.makeText(Login_Activity.this, "网络异常，请求失败。请检查您的网络设置后重试!", Toast.LENGTH_SHORT).show();
        if (urlId == 1001004) {
            PrefsStore.getInstance().clearPreferences(Login_Activity.this, "driverInfo", Context.MODE_PRIVATE);
        }
    }

    @Override
    public void showItem(int id, ConfirmDialog dialog) {
        super.showItem(id, dialog);
        // The id is the code the dialog was shown with; every branch ends with the dialog being
        // dismissed.
        switch (id) {
            case requestCodeGps:
                UiHelper.getInstance().openLocationSettings(this);
                break;
            case requestCodeNetwork:
                UiHelper.getInstance().openWirelessSettings(this);
                break;
            case 1001003:
                // Confirming the recharge prompt fetches the driver id and name by the typed user
                // name; the reply lands in onStatusUpdate under 1001003.
                UiHelper.getInstance().showLoadingDialog(Login_Activity.this, "正在获取司机信息...");
                DriverApi.getInstance().getDriverIdName(userNameEdit.getText().toString(), this);
                break;
            case requestCodeImei:
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void hideItem(int id, ConfirmDialog dialog) {
        // Cancel only closes the dialog, so declining the network or GPS prompt leaves
        // networkReady false until the next resume.
        super.hideItem(id, dialog);
        dialog.dismiss();
    }

    @Override
    public void a(int type, p result) {
        // Any call, whatever its type and result, unblocks the login button.
        updateChecked = false;
    }

    @Override
    public void a() {
        // Builds a fresh non-cancellable dialog at 0% out of 100; it must run before c and a(int),
        // which use progressDialog without a null check.
        progressDialog = new DownloadProgressDialog(this, R.style.downloaddialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.showProgressText("0%");
        progressDialog.setMaxProgress(100.0f);
    }

    @Override
    public void c(int type, String filename) {
        // Shows 100%, then closes and drops the dialog, so a later a(int) needs a new one from
        // a().
        progressDialog.showProgressText("100%");
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void a(int progress) {
        // The same value drives the bar and its label, e.g. 42 sets the bar to 42 and shows "42%",
        // against the maximum of 100 set in a().
        progressDialog.setProgress(progress);
        progressDialog.showProgressText(progress + "%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
