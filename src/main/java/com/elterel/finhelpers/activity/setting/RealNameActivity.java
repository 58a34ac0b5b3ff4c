/*
 * Real-name authentication screen registered as a click listener whose onClick body is empty.
 */
package com.elterel.finhelpers.activity.setting;

import android.view.View;

import com.elterel.finhelpers.base.client.common.base.BaseActivity;

/**
 * 
 * 描述: 实名认证界面
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
    }
}
