/*
 * Drives the sign-in screen, where the user signs in with account and password, with account and
 * SMS code, or through the QQ or WeChat SDKs, and every path ends in a UserLoginReq sent with
 * launchRequest. Each request's returned serial is kept in a field so that updateSuccess and
 * updateResponseError can tell which reply arrived. A successful login stores the user, opens a
 * per-user chat database, saves preferences and hands over to MainActivity. Three failed logins
 * switch on a picture code, which is then fetched and sent with later password logins. WeChat
 * results come back through a static field read in onRestart, and QQ results through
 * onActivityResult.
 */
package com.elterel.finhelpers.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.setting.RandomTimer;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.utils.BitmapUtils;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.ChatDatabaseHelper;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.ImageValidateCodeReq;
import com.elterel.finhelpers.meta.req.SmsValidateCodeReq;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.ImageValidateCodeResp;
import com.elterel.finhelpers.meta.resp.SmsValidateCodeResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.FinConfig;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;
import com.elterel.finhelpers.util.T;
import com.elterel.finhelpers.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {
    public static final String LOGIN_ACTION = "com.elterel.finhelpers.action.LOGIN";
    /**
     * The msg.what value that the timeout watcher posts to mHandler.
     */
    private static final int LOGIN_OUT_TIME = 0;
    /**
     * Marks the register screen's result; onActivityResult forwards every other result to the
     * Tencent SDK.
     */
    private static final int REQUEST_CODE = 999;
    /**
     * Static, so it is created in onStart only while still null and is then shared by later
     * instances of this screen.
     */
    public static IWXAPI api;

    public static Tencent mTencent;
    /**
     * After a successful login this holds the server's userid rather than the typed account, and
     * that is what save2Preferences stores under "account".
     */
    private String mAccount;
    /**
     * Holds the typed password or SMS code until a login succeeds, then the decrypted imrandomcode
     * from the reply.
     */
    private String mPassword;
    /**
     * Holds the account exactly as typed; it is stored as "ser_account" and used to prefill the
     * field next time.
     */
    private String mSerAccount;
    private String mSerPassword;
    private Animation mTipsAnimation;
    /**
     * Serials returned by launchRequest; updateSuccess compares the incoming taskid with these to
     * route each reply, so each new request of a kind replaces the old serial and late replies to
     * earlier requests are ignored.
     */
    private String userLoginSerial;
    private String validatecodeSerial;
    private String smsValidateCodeReqSerial;
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private EditText etCode;
    private CheckBox mAutoSavePasswordCK, mHideLoginCK, mSilenceLoginCK, mUseTlsCK;
    private TextView mTipsTextView;
    /**
     * Counts login failures only; it is never reset in this class, so once it reaches 3 every
     * further failure fetches a new picture code.
     */
    private int loginFailNum = 0;
    private ConnectionOutTimeProcess mLoginOutTimeProcess;
    private View layoutInputCode;
    /**
     * Once set to true by the third failure it stays true, so later password logins must carry a
     * picture code.
     */
    private boolean isNeedInputCode = false;
    private EditText mSmsCode; // 验证码

    private boolean isPwdLoginWay = true;

    /**
     * handle the connect time out.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stopping the watcher clears its running flag, which ends its polling loop so it
                // stops posting timeout messages.
                case LOGIN_OUT_TIME:
                    if (mLoginOutTimeProcess != null && mLoginOutTimeProcess.running) {
                        mLoginOutTimeProcess.stop();
                    }
                    T.showShort(LoginActivity.this, R.string.timeout_try_again);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.login_layout);
        setCustomTitle();

        setTitle("登录");

        CustomTitleHelper mTitleHelper = getTitleHelper();
        mTitleHelper.getRightButton().setText("注册");
        mTitleHelper.getRightButton().setVisibility(View.VISIBLE);
        mTitleHelper.getRightButton().setBackgroundColor(Color.TRANSPARENT);
        mTitleHelper.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opened for a result; onActivityResult handles a RESULT_OK reply under
                // REQUEST_CODE by going straight to MainActivity.
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_CODE);
            }
        });
        initView();

        startService(new Intent(this, XXService.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both SDK handles are created lazily here and kept in static fields, so QQ and WeChat
        // clicks depend on onStart having run first.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(FinConfig.getQQAppid(), getApplicationContext());
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, FinConfig.getWechatAppid(), false);
            api.registerApp(FinConfig.getWechatAppid());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The WeChat reply is left in a static field by WXEntryActivity; when it is non-empty on
        // return it is sent as login type "21" and then cleared, so a later restart does not send
        // it again.
        if (StringUtil.isNotEmpty(WXEntryActivity.WX_RESPONSE_DATA)) {
            doUserLoginOther(WXEntryActivity.WX_RESPONSE_DATA, "21");
            WXEntryActivity.WX_RESPONSE_DATA = "";
        }
    }

    /** 短信登录 */
    private void doUserLoginSmsReq(String account, String password) {
        // SMS login uses type "11" and fills smsverifycode instead of password; no picture code is
        // attached even when isNeedInputCode is set.
        UserLoginReq userLoginReq = new UserLoginReq();
        UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
        tagset.setLogintype("11");
        tagset.setServnum(account);
        tagset.setSmsverifycode(password);
        userLoginReq.setTagset(tagset);
        doUserLoginReq(userLoginReq);
    }

    /** 登录 */
    private void doUserLoginReq(String account, String password) {
        UserLoginReq userLoginReq = new UserLoginReq();
        UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
        tagset.setLogintype("10");
        tagset.setServnum(account);
        tagset.setPassword(password);
        // The picture code is attached only after three failed logins have made the code layout
        // visible.
        if(isNeedInputCode) {
            tagset.setPicverifycode(etCode.getText().toString());
        }
        userLoginReq.setTagset(tagset);
        doUserLoginReq(userLoginReq);
    }

    /** 登录 */
    private void doUserLoginReq(UserLoginReq userLoginReq) {
        // The progress dialog is shown only on these typed-credential paths; the third-party path
        // does not show it.
        showProgressDialog();
        RequestParams params = new RequestParamsCrm(userLoginReq);
        userLoginSerial = launchRequest(params, UserLoginResp.class);
    }

    /** 第三方登陆授权 */
    private void doUserLoginOther(String outerdata, String loginType) {
        // Third-party login passes the SDK's result through unchanged as outerdata, with "20" for
        // QQ and "21" for WeChat.
        UserLoginReq userLoginReq = new UserLoginReq();
        UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
        tagset.setLogintype(loginType);
        tagset.setOuterdata(outerdata);
        userLoginReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(userLoginReq);
        userLoginSerial = launchRequest(params, UserLoginResp.class);
    }

    /** 获取图形验证码 */
    private void doValidatecodeReq() {
        // The request carries no fields; each call replaces validatecodeSerial, so only the newest
        // image reply is drawn.
        ImageValidateCodeReq validatecodeReq = new ImageValidateCodeReq();
        RequestParams params = new RequestParamsCrm(validatecodeReq);
        validatecodeSerial = launchRequest(params, ImageValidateCodeResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        // These are separate ifs rather than else-ifs; each taskid is expected to match at most
        // one stored serial.
        if (taskid.equals(validatecodeSerial)) {
            dismissProgressDialog();
            ImageValidateCodeResp resp = (ImageValidateCodeResp) responseBody;
            ImageView ivCode = (ImageView) findViewById(R.id.code);
            // The image arrives as a Base64 string, which is decoded to bytes, turned into a
            // bitmap and set as the background of the code view.
            ivCode.setBackground(new BitmapDrawable(BitmapUtils.createBitmap(
                    Base64.decode(StringUtil.toBytes(resp.getImage_byte()), Base64.DEFAULT), true)));
        }
        if (taskid.equals(userLoginSerial)) {
            UserLoginResp resp = (UserLoginResp) responseBody;
            mAccount = resp.getTagset().getUserid();
            mPassword =  EncryptInterface.desUnEncryptData(resp.getTagset().getImrandomcode());
            UserDataUtil.getUserDB().saveUser(resp);

            // Each user gets their own database file; for example, userid 1001 gives
            // "chat_1001.db", and that helper is installed as ChatProvider's static helper.
            ChatDatabaseHelper userChatData = new ChatDatabaseHelper(this, "chat_" + resp.getTagset().getUserid() + ".db");
            ChatProvider.mOpenHelper = userChatData;

            // Must come after mAccount and mPassword have been replaced from the reply, because
            // those are the values it stores.
            save2Preferences();
            //权限管理
            PermissionManager.initPermissions();
            if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
                // Users who hold the service permission are switched to role "2" before the main
                // screen opens.
                RoleUtil.changeRole("2");
            }
            startActivity(new Intent(this, MainActivity.class));
            // Finishing keeps the back button from returning to the login screen.
            finish();
        }
        if (taskid.equals(smsValidateCodeReqSerial)) {
            // A successful SMS code request starts the countdown on the get-code button; nothing
            // is done here when the request fails.
            new RandomTimer(this, (Button) findViewById(R.id.btn_getcode)).startTimer();
        }
    }

    @Override
    public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
        super.updateResponseError(taskid, response, rspdesc);
        if (taskid.equals(userLoginSerial)) {
            loginFailNum++;
            // On the third failure (count 3) the code input appears, the flag is set and a picture
            // is fetched; the fourth and later failures fetch a fresh one each time.
            if (loginFailNum >= 3) {
                //登录次数大于等于3次时候，显示输入验证码
                layoutInputCode.setVisibility(View.VISIBLE);
                isNeedInputCode = true;
                doValidatecodeReq();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The write happens when the stored version differs or no account is saved; otherwise the
        // stored value already matches, so either way it ends equal to the current app_version.
        if (!TextUtils.equals(PreferenceUtils.getPrefString(LoginActivity.this, "app_version", ""), this.getString(R.string.app_version))
                || TextUtils.isEmpty(PreferenceUtils.getPrefString(LoginActivity.this, "account", ""))) {
            PreferenceUtils.setPrefString(LoginActivity.this, "app_version", getString(R.string.app_version));
        }
        // The tips animation runs only while the screen is resumed and is cleared in onPause.
        if (mTipsTextView != null && mTipsAnimation != null) {
            mTipsTextView.startAnimation(mTipsAnimation);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mTipsTextView != null && mTipsAnimation != null) {
            mTipsTextView.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the watcher ends its thread's loop so it posts nothing to mHandler after the
        // screen is gone.
        if (mLoginOutTimeProcess != null) {
            mLoginOutTimeProcess.stop();
            mLoginOutTimeProcess = null;
        }
    }

    private void initView() {
        mTipsAnimation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.connection);
        mAutoSavePasswordCK = (CheckBox) findViewById(R.id.auto_save_password);
        mHideLoginCK = (CheckBox) findViewById(R.id.hide_login);
        mSilenceLoginCK = (CheckBox) findViewById(R.id.silence_login);
        mUseTlsCK = (CheckBox) findViewById(R.id.use_tls);
        mTipsTextView = (TextView) findViewById(R.id.pulldoor_close_tips);
        mAccountEt = (EditText) findViewById(R.id.et_account);
        mPasswordEt = (EditText) findViewById(R.id.et_password);
        mSmsCode = (EditText) findViewById(R.id.et_sms_code);
        layoutInputCode = findViewById(R.id.layout_input_code);
        etCode = (EditText) findViewById(R.id.et_code);
        // Prefills with the account as typed at the last successful login, not the server userid.
        String account = PreferenceUtils.getPrefString(LoginActivity.this, "ser_account", "");
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account);
        }
        // One watcher is created here and reused for every login tap.
        mLoginOutTimeProcess = new ConnectionOutTimeProcess();

        final TextView tvLoginPsw = (TextView) findViewById(R.id.tv_login_psw);

        final TextView tvLoginSms = (TextView) findViewById(R.id.tv_login_sms);
        // Password mode is the default, which matches isPwdLoginWay starting as true.
        tvLoginPsw.setSelected(true);
        tvLoginSms.setSelected(false);

        findViewById(R.id.tv_login_psw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPwdLoginWay = true;
                tvLoginPsw.setSelected(true);
                tvLoginSms.setSelected(false);
                doChangeLoginWay(v);
            }
        });

        findViewById(R.id.tv_login_sms).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPwdLoginWay = false;
                tvLoginPsw.setSelected(false);
                tvLoginSms.setSelected(true);
                doChangeLoginWay(v);

            }
        });

    }

    /**
     * 切换密码登录和短信登陆
     * @param v
     */
    public void doChangeLoginWay(View v) {
        // The panel is chosen from the clicked view's id; a view that is neither tab would hide
        // both panels.
        findViewById(R.id.rl_input_pwssword).setVisibility(v.getId() == R.id.tv_login_psw ? View.VISIBLE:View.GONE);
        findViewById(R.id.rl_getsmscode).setVisibility(v.getId() == R.id.tv_login_sms ? View.VISIBLE:View.GONE);
    }
    /**
     * 换一张验证码
     *
     * @param v
     */
    public void doChangeCode(View v) {
        // Fetches a new picture code; the image is replaced when updateSuccess receives the
        // matching reply.
        doValidatecodeReq();
    }

    public void onLoginClick(View v) {
        mSerAccount = mAccountEt.getText().toString();

        // mPassword takes the password or the SMS code depending on the mode, while mSerPassword
        // always reads the password field, even in SMS mode.
        mPassword = isPwdLoginWay? mPasswordEt.getText().toString():mSmsCode.getText().toString();
        mSerPassword = mPasswordEt.getText().toString();
        // Checks run in order (account, then secret, then picture code when required); the first
        // failure shows a prompt and returns before the watcher starts.
        if (StringUtil.isEmpty(mSerAccount)) {
            T.showShort(LoginActivity.this, R.string.null_account_prompt);
            return;
        } else if (StringUtil.isEmpty(mPassword)) {
            T.showShort(LoginActivity.this, R.string.password_input_prompt);
            return;
        }else if(isNeedInputCode && StringUtil.isEmpty(etCode.getText().toString())) {
            T.showShort(LoginActivity.this, "验证码不能为空");
            return;
        }
        // The watcher starts only when it is not already running, so repeated taps keep the first
        // start time; a tap at 0 s and again at 15 s still times out 20 s after the first.
        if (mLoginOutTimeProcess != null && !mLoginOutTimeProcess.running) {
            mLoginOutTimeProcess.start();
        }
        if (isPwdLoginWay) {

            doUserLoginReq(mSerAccount, mPassword);

        }else {
            doUserLoginSmsReq(mSerAccount, mPassword);
        }

    }

    /**
     * Treats a null reply or an empty JSON object as a failed QQ login and passes any other reply
     * to doComplete; the reply is cast to JSONObject.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                CustomToast.longShow("登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                CustomToast.longShow("登录失败");
                return;
            }
            CustomToast.longShow("登录成功");
            doComplete((JSONObject) response);
        }

        /**
         * Hook for subclasses; it does nothing by default.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            CustomToast.longShow("onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Forwards the whole QQ reply JSON as the outer data of a type "20" login; onActivityResult
     * also hands this listener to the Tencent SDK.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            doUserLoginOther(values.toString(), "20");
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        }
    };

    public void onLoginQQClick(View v) {
        // When the SDK already holds a valid session, tapping does nothing.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        }
    }

    public void onLoginWechatClick(View v) {
        // The reply does not come back here directly; it reaches this screen through
        // WX_RESPONSE_DATA when onRestart runs.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public void onGetCodeClick(View v) {
        doSmsValidateCodeReq();

    }

    /** 获取短信验证码 */
    private void doSmsValidateCodeReq() {
        SmsValidateCodeReq userRegisterReq = new SmsValidateCodeReq();
        SmsValidateCodeReq.Tagset tagset = new SmsValidateCodeReq.Tagset();
        // Sends whatever is in the account field, with no empty check, unlike onLoginClick.
        tagset.setServnum(mAccountEt.getText().toString());
        tagset.setIsdryrun("");
        userRegisterReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(userRegisterReq);
        smsValidateCodeReqSerial = launchRequest(params, SmsValidateCodeResp.class);
    }

    private void save2Preferences() {
        // Checkbox states are read when the login succeeds, not when the button was tapped.
        final boolean isAutoSavePassword = mAutoSavePasswordCK.isChecked();
        final boolean isUseTls = mUseTlsCK.isChecked();
        final boolean isSilenceLogin = mSilenceLoginCK.isChecked();
        final boolean isHideLogin = mHideLoginCK.isChecked();
        PreferenceUtils.setPrefString(LoginActivity.this, "account", mAccount);
        PreferenceUtils.setPrefString(LoginActivity.this, "ser_account", mSerAccount);
        // When the box is unchecked, both "ser_password" and "password" are overwritten with empty
        // strings, so earlier saved values do not remain.
        PreferenceUtils.setPrefString(LoginActivity.this, "ser_password", isAutoSavePassword ? mSerPassword : "");
        if (isAutoSavePassword) {
            PreferenceUtils.setPrefString(LoginActivity.this, "password", mPassword);
        } else {
            PreferenceUtils.setPrefString(LoginActivity.this, "password", "");
        }
        PreferenceUtils.setPrefBoolean(LoginActivity.this, "require_tls", isUseTls);
        // The silence checkbox value is stored under "ringtone" as it is, not inverted.
        PreferenceUtils.setPrefBoolean(LoginActivity.this, "ringtone", isSilenceLogin);
        if (isHideLogin) {
            // Hidden login stores status_mode "xa"; otherwise "available".
            PreferenceUtils.setPrefString(LoginActivity.this, "status_mode", "xa");
        } else {
            PreferenceUtils.setPrefString(LoginActivity.this, "status_mode", "available");
        }
    }

    /**
     * Polls on a background thread every 10 ms and posts LOGIN_OUT_TIME to mHandler once more than
     * 20000 ms have passed since start; it does not stop itself, and mHandler's handling of that
     * message calls stop.
     */
    class ConnectionOutTimeProcess implements Runnable {
        private long startTime = 0;
        public boolean running = false;
        private Thread thread = null;

        @Override
        public void run() {
            while (running) {
                // Past the limit this posts on every pass until running turns false.
                if ((System.currentTimeMillis() - startTime) > 20000) {
                    mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        }

        public void start() {
            // Each start creates a new thread; stop does not join the old one, which leaves its
            // loop at its next running check.
            thread = new Thread(this);
            running = true;
            startTime = System.currentTimeMillis();
            thread.start();
        }

        public void stop() {
            running = false;
            thread = null;
            startTime = 0;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful registration the extras are copied into the fields and the screen
        // goes straight to MainActivity; save2Preferences is not called on this path.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            mAccount = data.getStringExtra("account");
            mSerAccount = data.getStringExtra("seraccount");
            mPassword = data.getStringExtra("password");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Every other result, including the QQ login screen's, is passed to the Tencent SDK
            // with loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

}
