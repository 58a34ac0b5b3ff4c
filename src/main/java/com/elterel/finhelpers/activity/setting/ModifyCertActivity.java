/*
 * Validates a typed employee number and returns it to the caller under "cert".
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 修改工号
 *
 */
public class ModifyCertActivity extends BaseModifyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void doSubmit() {
		// Accepts at most ten characters that StringUtil.isNumber accepts. For example, "12345" is
		// returned, while an eleven-digit entry is refused with a toast.
		if (getInputTxt().length() <= 10 && StringUtil.isNumber(getInputTxt())) {
			Intent intent = new Intent();
			intent.putExtra("cert", getInputTxt());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CustomToast.shortShow("请输入正确的工号");
		}
	}

	@Override
	public String getHint() {
		return "工号";
	}
}
