/*
 * Base for single-field edit screens. A subclass supplies getHint, used as both the title and the
 * field hint, and doSubmit, run from the Done button. The field starts with the intent's
 * "defaultTxt", and a non-empty "defaultTip" is shown as a tip.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.ui.view.FromEditView;

/**
 * 设置修改
 */

public abstract class BaseModifyActivity extends BaseActivity {
	
	private FromEditView modidifyFev;
	private String mText = "";
	private String mTip = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.setting_nickname_layout);
		setCustomTitle();
		// getHint runs inside this onCreate, so a subclass must be able to answer it before any of
		// its own onCreate code that follows super.
		setTitle(getHint());
		initView();
	}
	
	public String getInputTxt(){
		return modidifyFev.getText().toString();
	}
	
	public FromEditView getEditText(){
		return modidifyFev;
	}
	
	private void initView(){
		modidifyFev = (FromEditView) findViewById(R.id.fev_name);
		modidifyFev.setTvHint(getHint());
		mText = getIntent().getStringExtra("defaultTxt");
		mTip = getIntent().getStringExtra("defaultTip");
		if(StringUtil.isNotEmpty(mTip)){
			TextView tvTip = (TextView) findViewById(R.id.tv_tip);
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText(mTip);
		}
		modidifyFev.setText(mText);
		Button topRightBtn = getTitleHelper().getRightButton();
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(getResources().getString(R.string.comm_done));
		topRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//判断是否有输入
				if(StringUtil.isNotEmpty(mText) || !getInputTxt().trim().equals(mText)){
					doSubmit();
				}else{
					finish();
				}
			}
		});
	}
	
	public abstract void doSubmit();
	
	public abstract String getHint();
}
