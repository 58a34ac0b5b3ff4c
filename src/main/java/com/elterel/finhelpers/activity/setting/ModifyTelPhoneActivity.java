/*
 * Single-field edit screen built on BaseModifyActivity that accepts input only if
 * StringUtil.isPhoneNumber passes. A valid number is returned to the caller under the "telphone"
 * extra with RESULT_OK and the screen closes; otherwise a short toast appears and the screen stays
 * open.
 */
package com.elterel.finhelpers.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public class ModifyTelPhoneActivity extends BaseModifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void doSubmit() {
        if (StringUtil.isPhoneNumber(getInputTxt())) {
            Intent intent = new Intent();
            intent.putExtra("telphone", getInputTxt());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            CustomToast.shortShow("请输入正确的座机号码");
        }
    }

    /**
     * Supplies the hint text that the base screen shows for its input field.
     */
    @Override
    public String getHint() {
        return "办公座机";
    }

}
