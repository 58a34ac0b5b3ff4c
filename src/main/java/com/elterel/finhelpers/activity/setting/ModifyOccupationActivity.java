/*
 * Validates a typed job title and returns it to the caller under "occupation".
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 修改职位
 *
 */
public class ModifyOccupationActivity extends BaseModifyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void doSubmit() {
		if (StringUtil.isNotEmpty(getInputTxt())
				&& getInputTxt().length() <= 6
				&& getInputTxt().matches("[a-z|A-Z|\\u4e00-\\u9fa5]+")) {
			Intent intent = new Intent();
			intent.putExtra("occupation", getInputTxt());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			CustomToast.shortShow("请输入正确的职位");
		}
	}

	@Override
	public String getHint() {
		return "职位";
	}
}
