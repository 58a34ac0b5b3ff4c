/*
 * Shows the phone-binding screen and runs its two server calls: one requests an SMS verification
 * code for the typed number, and the other binds that number with the code. Both go through
 * launchRequest, and updateSuccess tells the two responses apart by comparing the returned task
 * ids. Whether the session already holds a number decides several things: whether the password row
 * is shown, which opertype is sent, and whether the password is stored. After a successful bind,
 * the new number is saved locally, and the screen either hands it back to its caller or moves on,
 * depending on the "fromtype" extra.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.BindServnumReq;
import com.elterel.finhelpers.meta.req.SmsValidateCodeReq;
import com.elterel.finhelpers.meta.resp.SmsValidateCodeResp;
import com.elterel.finhelpers.util.PreferenceUtils;

/**
 * 绑定手机号
 *
 */
public class BindTelActivity extends BaseActivity implements View.OnClickListener {

	private Button randomBtn;
	private EditText accountEt, randomEt, passwordEt;
	private TextView alertTv;
	private RelativeLayout rlInputPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestCustomTitle();
		setContentView(R.layout.setting_bindtel_layout);

		setCustomTitle();

		setTitle("绑定手机");

		initView();
		initData();
		setListener();
	}

	private void initView() {
		randomBtn = (Button) findViewById(R.id.btn_random);
		accountEt = (EditText) findViewById(R.id.et_account);
		randomEt = (EditText) findViewById(R.id.et_random);
		passwordEt = (EditText) findViewById(R.id.et_password);
		alertTv = (TextView) findViewById(R.id.tv_alert);
		rlInputPsw = (RelativeLayout) findViewById(R.id.rl_input_pwssword);

		// With no bound number in the session this is a first binding, so the password row is
		// shown. doBdindTelReq and updateSuccess test the same condition to send and to store that
		// password.
		if (StringUtil.isEmpty(AppSession.getServnumber())) {
			rlInputPsw.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		String tel = AppSession.getServnumber();

		// The alert only appears when a number is already bound, and the current number is
		// formatted into the string resource.
		if (StringUtil.isEmpty(tel)) {
			alertTv.setVisibility(View.GONE);
		} else {
			alertTv.setVisibility(View.VISIBLE);
			alertTv.setText(getResources().getString(R.string.setting_changepsw_alert,
					AppSession.getServnumber()));
		}
	}

	private void setListener() {
		randomBtn.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * 检查手机号码是否已输入
	 */
	private boolean checkTelSuccess() {
		boolean flag = true;
		// The input is trimmed first, so one made only of spaces is refused. The OK button's check
		// in onClick does not trim.
		if (StringUtil.isEmpty(accountEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			flag = false;
		}

		return flag;
	}

	/**
	 * Task id of the latest SMS-code request. updateSuccess compares against it to recognise that
	 * response.
	 */
	private String smsValidateCodeReqSerial;

	private void doSmsValidateCodeReq() {
		SmsValidateCodeReq userRegisterReq = new SmsValidateCodeReq();
		SmsValidateCodeReq.Tagset tagset = new SmsValidateCodeReq.Tagset();
		tagset.setServnum(accountEt.getText().toString());
		tagset.setIsdryrun("");

		userRegisterReq.setTagset(tagset);

		RequestParams params = new RequestParamsCrm(userRegisterReq);
		smsValidateCodeReqSerial = launchRequest(params, SmsValidateCodeResp.class);
	}

	private String bindTelSerial;

	private void doBdindTelReq() {
		showProgressDialog();
		BindServnumReq bindtelReq = new BindServnumReq();
		BindServnumReq.Tagset tagset = new BindServnumReq.Tagset();
		tagset.setOldservnum(AppSession.getServnumber());
		tagset.setNewservnum(accountEt.getText().toString());
		tagset.setUserid(AppSession.getUserid());
		// Opertype "1" is sent together with the typed password when no number is bound yet.
		// Otherwise opertype "2" is sent, with the session's number carried as oldservnum.
		if (StringUtil.isEmpty(AppSession.getServnumber())) {
			tagset.setOpertype("1");
			tagset.setPassword(passwordEt.getText().toString());
		} else {
			tagset.setOpertype("2");
		}

		tagset.setSmsverifycode(randomEt.getText().toString());

		bindtelReq.setTagset(tagset);

		RequestParams params = new RequestParamsCrm(bindtelReq);
		// No response class is passed, so updateSuccess relies only on the task id for this call.
		bindTelSerial = launchRequest(params, null);

	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if (taskid.equals(smsValidateCodeReqSerial)) {
			// A new countdown on the send button starts only once the server has accepted the SMS
			// request.
			RandomTimer randomTimer = new RandomTimer(this, randomBtn);
			randomTimer.startTimer();
		} else if (taskid.equals(bindTelSerial)) {
			Toast.makeText(this, "手机号码绑定成功", Toast.LENGTH_LONG).show();
			// This must run before setServnumber below. Once the new number is stored the session
			// is no longer empty, and the password would never be saved.
			if (StringUtil.isEmpty(AppSession.getServnumber())) {
				PreferenceUtils.setPrefString(this, "password", passwordEt.getText().toString());
			}
			// The new number is written to the session, to the local user row for this user id,
			// and to the "ser_account" preference.
			AppSession.setServnumber(accountEt.getText().toString());
			ContentValues userInfo = new ContentValues();
			userInfo.put("servnum", accountEt.getText().toString());
			UserDataUtil.getUserDB().updateUser(
					AppSession.getUserid(),
					userInfo);
			PreferenceUtils.setPrefString(this, "ser_account", accountEt.getText().toString());
			// With fromtype "bind" the caller gets the number back under "tel". With "assigned",
			// AssignedActivity is started. Any other value simply closes the screen.
			if ("bind".equals(getIntent().getStringExtra("fromtype"))) {
				Intent intent = new Intent();
				intent.putExtra("tel", accountEt.getText().toString());
				setResult(RESULT_OK, intent);
			} else if ("assigned".equals(getIntent().getStringExtra("fromtype"))) {
				startActivityForResult(new Intent(this, AssignedActivity.class), CODE_ASSGIEND);
			}
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_random:
			if (checkTelSuccess()) {
				doSmsValidateCodeReq();
			}
			break;
		case R.id.btn_ok:
			// Only the number is required here; the SMS code and password are sent as typed, even
			// if empty.
			if (StringUtil.isNotEmpty(accountEt.getText().toString())) {
				doBdindTelReq();
			} else {
				CustomToast.shortShow("请输入手机号码");
			}
			break;
		default:
			break;
		}

	}

	private final int CODE_BINDTEL = 1001;
	private final int CODE_ASSGIEND = 1002;

}
