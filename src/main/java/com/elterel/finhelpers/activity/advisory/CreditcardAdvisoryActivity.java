/*
 * Credit card consultation form: fills the tip with the credit card alert, sends consult type "01"
 * and replaces the default title.
 */
package com.elterel.finhelpers.activity.advisory;

import android.widget.TextView;

import com.elterel.finhelpers.R;

/**
 * 信用卡咨询
 */
public class CreditcardAdvisoryActivity extends BaseAdvisoryActivity {

	@Override
	public void setTips(TextView tipTv) {
		tipTv.setText(getResources().getString(R.string.credit_card_advisory_alert));
	}

	@Override
	public String getActionType() {
		return "01";
	}
	
	@Override
	protected void setTheTitle() {
		setTitle("信用卡咨询");
	}

}
