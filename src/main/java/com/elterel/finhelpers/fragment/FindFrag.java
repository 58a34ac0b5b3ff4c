/*
 * Shows a list of discovery items and opens the tapped one in WebActivity. Once the view is
 * initialised it sends a paged discovery query for push page "3" and keeps the returned task id.
 * On a matching success it appends the response's discovery list to the adapter. A role switch
 * sends the same query again, with the role type recomputed from RoleUtil.
 */
package com.elterel.finhelpers.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.WebActivity;
import com.elterel.finhelpers.adapter.FindAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseListFragment;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryDiscoveryInfoReq;
import com.elterel.finhelpers.meta.resp.QueryDiscoveryInfoResp;
import com.elterel.finhelpers.util.RoleUtil;

public class FindFrag extends BaseListFragment implements
		AdapterView.OnItemClickListener,SwitchRoleListener {

	private FindAdapter mAdapter;
	/**
	 * Task id of the most recent discovery query; each new query overwrites it, so updateSuccess
	 * only acts on the response to the latest one.
	 */
	private String queryDiscoveryInfoSerial;

	@Override
	public void onInitView() {
		super.onInitView();
		doQueryDiscoveryInfoReq();
	}

	@Override
	public int getContentView() {
		return R.layout.find_frag;
	}

	/**
	 * 获取发现下面的内容
	 */
	private void doQueryDiscoveryInfoReq() {
		QueryDiscoveryInfoReq infoReq = new QueryDiscoveryInfoReq();
		QueryDiscoveryInfoReq.Tagset tagset = new QueryDiscoveryInfoReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setPushpage("3");
		// Role type is "1" when RoleUtil.isConsult() is true and "2" otherwise; it is read on
		// every call, so a role switch changes it.
		tagset.setRoletype(RoleUtil.isConsult()?"1":"2");
		tagset.setUserarea("");
		// Always asks for the first page of 20 items, with an empty user area.
		tagset.setPagenum("1");
		tagset.setPagesize("20");

		infoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(infoReq);
		queryDiscoveryInfoSerial = launchPageRequest(params,
				QueryDiscoveryInfoResp.class);
	}

	@Override
	public void setAdapter() {
		mAdapter = new FindAdapter(getActivity());
		getFinListView().setAdapter(mAdapter);
		getFinListView().setOnItemClickListener(this);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if (taskid.equals(queryDiscoveryInfoSerial)) {
			QueryDiscoveryInfoResp resp = (QueryDiscoveryInfoResp) responseBody;
			mAdapter.addAll(resp.getCrset().getDiscoverylist());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is the list position minus one, so tapping row 1 opens adapter item 0.
		QueryDiscoveryInfoResp.Crset.Discovery item = mAdapter
				.getItem(position - 1);
		Intent adIntent = new Intent(getActivity(), WebActivity.class);
		adIntent.putExtra("url", item.getServiceurl());
		adIntent.putExtra("title", item.getTitle());
		startActivity(adIntent);
	}

	@Override
	public void onSwitchRole(boolean isService) {
		doQueryDiscoveryInfoReq();
	}
}
