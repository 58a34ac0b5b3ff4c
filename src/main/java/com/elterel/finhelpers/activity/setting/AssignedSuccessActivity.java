/*
 * Confirms a submitted certification and offers four check items that only toggle their checked
 * state on tap. Done, the title back button and any other call of finish all end with RESULT_OK,
 * which AssignedPreviewActivity reads under request 1 to close itself.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;

/**
 * 提交成功
 */
public class AssignedSuccessActivity extends BaseActivity{

	private CheckedTextView quickAdvisoryCtv;
	private CheckedTextView cardAdvisoryCtv;
	private CheckedTextView loanAdvisoryCtv;
	private CheckedTextView financesAdvisoryCtv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.setting_assigned_success_layout);
		setCustomTitle();
		setTitle("提交成功");

		initView();
		setListener();
	}
	
	private void initView(){
		quickAdvisoryCtv = (CheckedTextView) findViewById(R.id.tv_advisity_quick);
		cardAdvisoryCtv = (CheckedTextView) findViewById(R.id.tv_advisity_card);
		loanAdvisoryCtv = (CheckedTextView) findViewById(R.id.tv_advisity_loan);
		financesAdvisoryCtv = (CheckedTextView) findViewById(R.id.tv_advisity_finances);
	}
	
	private void setListener(){
		quickAdvisoryCtv.setOnClickListener(onClick);
		cardAdvisoryCtv.setOnClickListener(onClick);
		loanAdvisoryCtv.setOnClickListener(onClick);
		financesAdvisoryCtv.setOnClickListener(onClick);
		Button topRightBtn = getTitleHelper().getRightButton();
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText("完成");
		topRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// Rebinding the left title button makes back from the title bar also report RESULT_OK.
		getTitleHelper().getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/**
	 * Shared by all four items; the cast assumes this listener is set only on CheckedTextViews.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			((CheckedTextView)arg0).setChecked(!((CheckedTextView)arg0).isChecked());
		}
	};
	
	/**
	 * Sets RESULT_OK on every close path, including the system back key, whose default handling
	 * calls finish; the button listeners' own setResult calls give the same result.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
