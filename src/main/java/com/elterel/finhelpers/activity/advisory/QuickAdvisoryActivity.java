/*
 * Quick consultation form with consult type "00" and the quick advisory tip. Its title equals the
 * base default, and doNext only calls the base version, so submission behaves exactly as in the
 * base.
 */
package com.elterel.finhelpers.activity.advisory;

import android.widget.TextView;

import com.elterel.finhelpers.R;

/**
 * 快速咨询
 */
public class QuickAdvisoryActivity extends BaseAdvisoryActivity {

	@Override
	public void setTips(TextView tipTv) {
		tipTv.setText(getResources().getString(R.string.quick_advisory_alert));
	}

	@Override
	public String getActionType() {
		return "00";
	}
	
	@Override
	protected void setTheTitle() {
		setTitle("快速咨询");
	}
	
	@Override
	public void doNext() {
		super.doNext();
	}

}
