/*
 * Lets the signed-in user change their password. Both text fields must be non-empty, then a
 * ChangeUserPwdReq carrying the user id, the old password and the new password is sent through
 * launchRequest. updateSuccess acts only when the returned task id matches the one stored at send
 * time. On that match it shows a toast, updates the locally saved "ser_password" preference if one
 * was stored, and closes the screen.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.req.ChangeUserPwdReq;
import com.elterel.finhelpers.util.PreferenceUtils;

public class ModifyPswActivity extends BaseActivity
{

    private EditText oldPswEt;

    private EditText newPswEt;

    private CheckBox seeCb;

    /**
     * Task id returned by launchRequest for the password change. updateSuccess compares against it
     * to tell this request's reply from any other that arrives through the same callback.
     */
    private String changeUserSerial;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_modifypsw_layout);
        setCustomTitle();
        setTitle("修改密码");

        initView();
        initData();
    }

    private void initView()
    {
        oldPswEt = (EditText) findViewById(R.id.et_old_password);
        newPswEt = (EditText) findViewById(R.id.et_new_password);
        seeCb = (CheckBox) findViewById(R.id.cb_see);
        // Checked shows the new password as plain text and unchecked masks it again. The
        // old-password field is never affected.
        seeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    newPswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    newPswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end of the text so that typing continues after the last
                // character once the display mode changes.
                newPswEt.setSelection(newPswEt.getText().toString().length());
            }
        });
    }

    private void initData()
    {
        findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both checks run before any request is sent. The first empty field shows its own
                // toast and stops, so if both are empty only the old-password message appears.
                if (StringUtil.isEmpty(oldPswEt.getText().toString()))
                {
                    CustomToast.longShow("请输入原密码");
                    return;
                }
                if (StringUtil.isEmpty(newPswEt.getText().toString()))
                {
                    CustomToast.longShow("请输入新密码");
                    return;
                }
                doChangeUserReq();
            }
        });
    }

    private void doChangeUserReq()
    {
        ChangeUserPwdReq infoReq = new ChangeUserPwdReq();
        ChangeUserPwdReq.Tagset tagset = new ChangeUserPwdReq.Tagset();
        tagset.setUserid(AppSession.getUserid());
        tagset.setOldpassword(oldPswEt.getText().toString());
        tagset.setNewpassword(newPswEt.getText().toString());
        infoReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(infoReq);
        // No response class is passed, so the reply is not parsed into a typed body; success is
        // seen only through the updateSuccess callback.
        changeUserSerial = launchRequest(params, null);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody)
    {
        super.updateSuccess(taskid, response, responseBody);
        if (changeUserSerial.equals(taskid))
        {
            CustomToast.longShow("密码修改成功");
            // The stored password is overwritten only when one was already saved, so a user who
            // never stored it does not gain a saved copy. The new value is read again from the
            // field, which still holds what was sent.
            if (StringUtil.isNotEmpty(PreferenceUtils.getPrefString(this, "ser_password", "")))
            {
                PreferenceUtils.setPrefString(this, "ser_password", newPswEt.getText().toString());
            }
            finish();
        }
    }

}
