/*
 * Lists the users the signed-in user follows and opens a user's info card on tap. Each onStart
 * asks for page 1, size 20, with query type "1" for AppSession's user. onUpdateSuccess appends the
 * returned userlist to the adapter only when the task id matches myAtentionSerial.
 */
package com.elterel.finhelpers.fragment.MyAdvisory;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.MyAdvisory.InforCardActivity;
import com.elterel.finhelpers.adapter.advisory.MyAtentionAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryFollowedInfoReq;
import com.elterel.finhelpers.meta.resp.QueryFollowedInfoResp;

/**
 * 我的咨询－我的关注
 */
public class MyAtentionFrag extends BasePageListFragment implements AdapterView.OnItemClickListener{

	private MyAtentionAdapter myAtentionAdapter;
	/**
	 * Task id of the last follow query, compared in onUpdateSuccess to pick out its response.
	 */
	private String myAtentionSerial;
	
	@Override
	public void onInitView() {
		super.onInitView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sent on every start, so coming back to the fragment queries again.
		doQueryFollowedInfoReq();
	}

	private void doQueryFollowedInfoReq() {
		
		showProgressDialog();
		QueryFollowedInfoReq followedInfoReq = new QueryFollowedInfoReq();
		QueryFollowedInfoReq.Tagset tagset = new QueryFollowedInfoReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setQuerytype("1");
		tagset.setPagenum("1");
		tagset.setPagesize("20");
		followedInfoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(followedInfoReq);
		myAtentionSerial = launchPageRequest(params, QueryFollowedInfoResp.class);
		
	}

	@Override
	public int getContentView() {
		return R.layout.comm_list_view;
	}

	@Override
	public void setAdapter() {
		myAtentionAdapter = new MyAtentionAdapter(getActivity());
		getFinListView().setAdapter(myAtentionAdapter);
		getFinListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		Intent intent = new Intent(getActivity(), InforCardActivity.class);
		// Position minus one indexes the adapter; only the followed user's id is passed, under the
		// key "UserId".
		intent.putExtra("UserId", myAtentionAdapter.getItem(position - 1).getUserid());
		startActivity(intent);
	}

	@Override
	protected void onUpdateSuccess(String taskid, Object responseBody) {
		if(taskid.equals(myAtentionSerial)){
			// Rows are appended to what the adapter already holds, not swapped in.
			myAtentionAdapter.addAll(((QueryFollowedInfoResp)responseBody).getCrset().getUserlist());
			myAtentionAdapter.notifyDataSetChanged();
		}
	}
}
