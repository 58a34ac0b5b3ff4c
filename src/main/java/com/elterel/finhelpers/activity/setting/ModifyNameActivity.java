/*
 * Validates a typed real name and returns it to the caller under "name".
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 修改姓名
 *
 */
public class ModifyNameActivity extends BaseModifyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void doSubmit() {
		// The name must be 2 to 6 characters and pass StringUtil.isChinese. A single character or
		// seven characters is refused.
		if (getInputTxt().length()>1&&getInputTxt().length() <= 6 && StringUtil.isChinese(getInputTxt())) {
			Intent intent = new Intent();
			intent.putExtra("name", getInputTxt());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CustomToast.shortShow("请输入正确的姓名");
		}
	}

	@Override
	public String getHint() {
		return "姓名";
	}
}
