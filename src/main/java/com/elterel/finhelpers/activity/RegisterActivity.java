/*
 * Registers a new account from a phone number, an SMS code and a password. onGetCodeClick asks the
 * server to send a code, and onRegisterClick checks the three fields and sends the register
 * request. Both requests go through launchRequest, and updateSuccess tells their responses apart
 * by the serial each call returned. After a successful registration it saves the user, points
 * ChatProvider at a chat database for that user, stores credentials in preferences, sets up
 * permissions and role, and finishes with RESULT_OK.
 */
package com.elterel.finhelpers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.setting.RandomTimer;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.ChatDatabaseHelper;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.SmsValidateCodeReq;
import com.elterel.finhelpers.meta.req.UserRegisterReq;
import com.elterel.finhelpers.meta.resp.SmsValidateCodeResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.meta.resp.UserRegisterResp;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends com.elterel.finhelpers.base.client.common.base.BaseActivity {

	private EditText mAccountEt;
	private EditText mPasswordEt;
	private EditText mSmsCodeEt;
	private CheckBox seeCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.register_layout);
		setCustomTitle();
		setTitle("注册");
		
		initView();
	}

	private void initView() {
		mAccountEt = (EditText) findViewById(R.id.et_account);
		mPasswordEt = (EditText) findViewById(R.id.et_password);
		mSmsCodeEt = (EditText) findViewById(R.id.et_code);
		
		seeCb = (CheckBox) findViewById(R.id.cb_see);
		seeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text, and unchecked masks it again.
				if (isChecked) {
					mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor back at the end of the text after the display mode changes.
				mPasswordEt.setSelection(mPasswordEt.getText().toString().length());
			}
		});   
		
		
	}

	
	/**
	 * Checks run in a fixed order, first a non-empty SMS code, then a valid mobile number, then a
	 * password of at least 6 characters. The first failure shows a toast and stops, so "abc12" (5
	 * characters) is rejected even when the other fields are valid.
	 */
	public void onRegisterClick(View v) {
		if (StringUtil.isEmpty(mSmsCodeEt.getText().toString())) {
			CustomToast.longShow("请输入验证码！");
			return;
		}
		if (!StringUtil.isMobileNO(mAccountEt.getText().toString())) {
			CustomToast.longShow("请输入手机号码！");
			return;
		}
		if(mPasswordEt.getText().toString().length()<6){
			CustomToast.longShow("密码长度不够！");
			return;
		}
		
		doUserLoginReq();
	}
	
	public void onGetCodeClick(View v) {
		// A code is only requested for a number that passes isMobileNO.
		if (StringUtil.isMobileNO(mAccountEt.getText().toString())) {
			doSmsValidateCodeReq();
		} else {
			CustomToast.shortShow("请输入正确的手机号码");
		}
	}

	/**
	 * Serial of the latest register request; each call overwrites it, so only the newest response
	 * is matched.
	 */
	private String userRegisterSerial;

	/**
	 * Builds the register request from the password, phone number and SMS code exactly as typed,
	 * with no trimming.
	 */
	private void doUserLoginReq() {
		UserRegisterReq userRegisterReq = new UserRegisterReq();
		UserRegisterReq.Tagset tagset = new UserRegisterReq.Tagset();
		tagset.setPassword(mPasswordEt.getText().toString());
		tagset.setServnum(mAccountEt.getText().toString());
		tagset.setSmsverifycode(mSmsCodeEt.getText().toString());
		userRegisterReq.setTagset(tagset);

		RequestParams param = new RequestParamsCrm(userRegisterReq);
		userRegisterSerial = launchRequest(param, UserRegisterResp.class);
	}

	/**
	 * Serial of the latest SMS-code request; until one is sent it is null, and equals(null) never
	 * matches.
	 */
	private String smsValidateCodeReqSerial;

	private void doSmsValidateCodeReq() {
		SmsValidateCodeReq userRegisterReq = new SmsValidateCodeReq();
		com.elterel.finhelpers.meta.req.SmsValidateCodeReq.Tagset tagset = new com.elterel.finhelpers.meta.req.SmsValidateCodeReq.Tagset();
		tagset.setServnum(mAccountEt.getText().toString());
		tagset.setIsdryrun("");
		userRegisterReq.setTagset(tagset);

		RequestParams param = new RequestParamsCrm(userRegisterReq);
		smsValidateCodeReqSerial = launchRequest(param,
				SmsValidateCodeResp.class);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// The serial comparison is how this callback tells the SMS-code response from the register
		// response.
		if (taskid.equals(smsValidateCodeReqSerial)) {
			// 发送短信成功，启动定时器
			new RandomTimer(this, ((Button) findViewById(R.id.btn_getcode)))
					.startTimer();
		}

		if (taskid.equals(userRegisterSerial)) {
			// 注册成功，保存帐号密码，返回
			UserLoginResp resp = (UserLoginResp) responseBody;
			Intent data = new Intent();
			
			// The user is saved first, then ChatProvider's shared helper is replaced with one for
			// this user's file, so user id 1001 gives "chat_1001.db" for all later provider
			// access.
			UserDataUtil.getUserDB().saveUser(resp);
			ChatDatabaseHelper userChatData = new ChatDatabaseHelper(this, "chat_"+resp.getTagset().getUserid()+".db");
			ChatProvider.mOpenHelper = userChatData;
			
			// "account" gets the user id and "password" the decrypted imrandomcode, the same keys
			// RecentChatActivity reads to log in to XXService. "ser_account" and "ser_password"
			// keep the phone number and password as typed.
			PreferenceUtils.setPrefString(this, "account", resp.getTagset().getUserid());
			PreferenceUtils.setPrefString(this, "password", EncryptInterface.desUnEncryptData(resp.getTagset().getImrandomcode()));
			PreferenceUtils.setPrefString(this, "ser_account",mAccountEt.getText().toString());
			PreferenceUtils.setPrefString(this, "ser_password", mPasswordEt.getText().toString());
			
			// 初始化权限
			PermissionManager.initPermissions();
			// initPermissions must run before this check; role "2" is only set when the service
			// permission is present.
			if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
				RoleUtil.changeRole("2");
			}
			// The result intent carries no extras; the caller only learns of success through
			// RESULT_OK.
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
