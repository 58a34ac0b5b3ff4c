/*
 * Loan consultation form: shows the credit advisory tip, sends consult type "02" in both requests
 * and sets its own title.
 */
package com.elterel.finhelpers.activity.advisory;

import android.widget.TextView;

import com.elterel.finhelpers.R;

public class CreditAdvisoryActivity extends BaseAdvisoryActivity {

	@Override
	public void setTips(TextView tipTv) {
		tipTv.setText(getResources().getString(R.string.credit_advisory_alert));
	}

	@Override
	public String getActionType() {
		return "02";
	}
	
	@Override
	protected void setTheTitle() {
		setTitle("贷款咨询");
	}
}
