/*
 * Money management consultation form: shows the money advisory tip, uses consult type "03" for the
 * rule query and the submission, and sets its own title.
 */
package com.elterel.finhelpers.activity.advisory;

import android.widget.TextView;

import com.elterel.finhelpers.R;

/**
 * 理财咨询界面
 */
public class MoneyAdvisoryActivity extends BaseAdvisoryActivity {
	
	@Override
	protected void setTheTitle() {
		setTitle("理财咨询");
	}

	@Override
	public void setTips(TextView tipTv) {
		tipTv.setText(getResources().getString(R.string.money_advisory_alert));
	}

	@Override
	public String getActionType() {
		return "03";
	}

}
