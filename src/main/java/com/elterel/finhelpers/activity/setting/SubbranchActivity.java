/*
 * Lets the user enter a branch or department name under an institution passed in the launching
 * Intent. The top-right title button validates the text. On success, it adds the text to that same
 * Intent and returns it with RESULT_OK.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.resp.QueryFinancialinstitutionResp;

public class SubbranchActivity extends BaseActivity {
    private TextView                                  parentnameTv;
    private EditText                                  departmentEt;
    private QueryFinancialinstitutionResp.Crset.Institution institution;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestCustomTitle();
        setContentView(R.layout.setting_subbranch_layout);
        setCustomTitle();
        setTitle("机构");
        // Precondition: the caller must put a serializable Institution under "organization",
        // because initView reads its name right away.
        institution = (QueryFinancialinstitutionResp.Crset.Institution)getIntent().getSerializableExtra("organization");

        initView();
    }

    private void initView() {
        departmentEt = (EditText)this.findViewById(R.id.tv_department);
        parentnameTv = (TextView)this.findViewById(R.id.tv_parentname);

        parentnameTv.setText(institution.getInstitutionname());
        // 初始化右键按钮
        Button topRightBtn = this.getTitleHelper().getRightButton();
        // Clearing the background and setting the "done" text turns the title's right button into
        // a plain text action.
        topRightBtn.setBackgroundResource(0);
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setText(getResources().getString(R.string.comm_done));
        topRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The empty check comes first so a missing name gets its own message.
                if (StringUtil.isEmpty(departmentEt.getText().toString())) {
                    CustomToast.longShow("请输入支行或者部门名称");
                } else if (departmentEt.getText().toString().length() <= 20
                        && departmentEt.getText().toString().matches("[a-z|A-Z|\\u4e00-\\u9fa5]+")) {
                    // The launching Intent is reused, so the caller gets back "organization" along
                    // with the new "subbranch" extra.
                    Intent intnet = getIntent();
                    intnet.putExtra("subbranch", departmentEt.getText().toString());
                    setResult(RESULT_OK, intnet);
                    finish();
                } else {
                    CustomToast.longShow("请输入正确支行或者部门名称");
                }
            }
        });
    }
}
