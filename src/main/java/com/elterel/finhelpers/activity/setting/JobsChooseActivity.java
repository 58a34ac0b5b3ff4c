/*
 * Loads the work posts for the institution code passed in the intent and lets the user pick one.
 * The post list arrives through updateSuccess, matched by the stored task id, and fills the
 * adapter. Tapping a row returns that post under "data" and closes.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.setting.JobsChooseAdapter;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryWorkpostReq;
import com.elterel.finhelpers.meta.resp.QueryWorkpostResp;

public class JobsChooseActivity extends BaseListActivity {

	public static final String DATA_CHECKEDCODE = "checkedcode";

	private JobsChooseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestCustomTitle();
		setContentView(R.layout.setting_industry_layout);

		setCustomTitle();

		setTitle("工作岗位");
		doQueryWorkpost();
	}

	private String quryWorkPostSerial;

	private void doQueryWorkpost() {
		showProgressDialog();
		QueryWorkpostReq workPostReq = new QueryWorkpostReq();
		QueryWorkpostReq.Tagset tagset = new QueryWorkpostReq.Tagset();
		// The institution code comes from the caller's intent under "institutioncode".
		tagset.setInstitutioncode(getIntent().getStringExtra("institutioncode"));

		workPostReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(workPostReq);
		quryWorkPostSerial = launchRequest(params, QueryWorkpostResp.class);
	}

	private String servicePartyAuthSerial;

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// quryWorkPostSerial is tested first; it is assigned in onCreate before any response can
		// arrive.
		if (quryWorkPostSerial.equals(taskid)) {
			adapter.setList(((QueryWorkpostResp) responseBody).getCrset()
					.getPostlist());
			adapter.notifyDataSetChanged();
		} else if (servicePartyAuthSerial.equals(taskid)) {
			Intent intent = new Intent();
			intent.putExtra("data", post);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private QueryWorkpostResp.Crset.Post post;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one, so row 1 is adapter item 0. The post is returned at once
		// under "data", without another request.
		post = adapter.getItem(position - 1);
		Intent intent = new Intent();
		intent.putExtra("data", post);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setAdapter() {
		adapter = new JobsChooseAdapter(this);
		getFinListView().setAdapter(adapter);
		// Marks the caller's current post code, passed under DATA_CHECKEDCODE, as checked.
		adapter.setCheckedcode(getIntent().getStringExtra(DATA_CHECKEDCODE));
	}
}
