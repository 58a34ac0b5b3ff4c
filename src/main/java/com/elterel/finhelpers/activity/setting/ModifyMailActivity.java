/*
 * Validates a typed office mail address and returns it to the caller under "mail". Nothing is sent
 * to the server from doSubmit.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 修改邮箱
 *
 */
public class ModifyMailActivity extends BaseModifyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void doSubmit() {
		// The check is StringUtil.isEmail alone; a failing input keeps the screen open and shows a
		// toast.
		if (StringUtil.isEmail(getInputTxt())) {
			Intent intent = new Intent();
			intent.putExtra("mail", getInputTxt());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CustomToast.shortShow("请输入正确的邮箱");
		}

	}

	private String servicePartyAuthSerial;

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Only a response whose task id equals servicePartyAuthSerial is handled. It then returns
		// the current input under "mail", just as doSubmit does.
		if (taskid.equals(servicePartyAuthSerial)) {
			CustomToast.longShow("邮箱添加成功");
			Intent intent = new Intent();
			intent.putExtra("mail", getInputTxt());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public String getHint() {
		return "办公邮箱";
	}
}
