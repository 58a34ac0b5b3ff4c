/*
 * Shows the signed-in user's current consultations in a paged list and sends a tapped row to the
 * right screen. Each onStart asks for page 1, size 20, for AppSession's user. onUpdateSuccess then
 * appends the consult rows to the adapter and the service rows to mServicelist, so the two grow
 * side by side. onItemClick joins a free consult to its service by consulteventid to open a chat,
 * and opens the reply list for custom consults; onRefresh empties mServicelist.
 */
package com.elterel.finhelpers.fragment.MyAdvisory;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.ReplyListActivity;
import com.elterel.finhelpers.adapter.advisory.CurrentAdvisoryAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.req.QueryCurrentConsultReq;
import com.elterel.finhelpers.meta.resp.QueryCurrentConsultResp;
import com.elterel.finhelpers.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询－咨询管理－当前咨询列表
 */
public class CurrentAdvisoryFrag extends BasePageListFragment implements AdapterView.OnItemClickListener{

	/**
	 * Task id returned by launchPageRequest for the latest query; onUpdateSuccess ignores any
	 * response whose task id differs.
	 */
	private String advisorySerial;
	
	private CurrentAdvisoryAdapter currentAdvisoryAdapter;
	
	/**
	 * Service rows from every handled response, searched by consulteventid on each click.
	 */
	private List<QueryCurrentConsultResp.Crset.Service> mServicelist = new ArrayList<QueryCurrentConsultResp.Crset.Service>();
	
    public CurrentAdvisoryAdapter getCurrentAdvisoryAdapter() {
		return currentAdvisoryAdapter;
	}

	@Override
	public int getContentView(){
		return R.layout.comm_list_view;
	}

    @Override
    public void onInitView() {
    	super.onInitView();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Runs on every start, not only the first, so the query repeats whenever the fragment
    	// starts again.
    	doQueryCurrentConsultReq();
    }
    
    /**
	 * 查询当前咨询列表
	 */
	private void doQueryCurrentConsultReq(){
		
		showProgressDialog();
		QueryCurrentConsultReq queryCurrentConsultReq = new QueryCurrentConsultReq();
		QueryCurrentConsultReq.Tagset tagset = new QueryCurrentConsultReq.Tagset();
		tagset.setPagenum("1");
		tagset.setPagesize("20");
		tagset.setUserid(AppSession.getUserid());
		
		queryCurrentConsultReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(queryCurrentConsultReq);
		advisorySerial = launchPageRequest(params, QueryCurrentConsultResp.class);
	}

	@Override
	public void setAdapter() {
		currentAdvisoryAdapter = new CurrentAdvisoryAdapter(getActivity());
		getFinListView().setAdapter(currentAdvisoryAdapter);
		getFinListView().setOnItemClickListener(this);
	}
	
	@Override
	protected void onUpdateSuccess(String taskid, Object responseBody){
		if(taskid.equals(advisorySerial)){
			QueryCurrentConsultResp mResp = (QueryCurrentConsultResp)responseBody;
			currentAdvisoryAdapter.addAll(mResp.getCrset().getConsultlist());
			mServicelist.addAll(mResp.getCrset().getServicelist());
			currentAdvisoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The list position is one more than the adapter index: list position 1 reads adapter item
		// 0.
		QueryCurrentConsultResp.Crset.Consult consult = currentAdvisoryAdapter.getItem(position -1);
		ConsultObject mObject = new ConsultObject();
		mObject.setConsulteventid(consult.getConsulteventid());
		mObject.setConsultcontent(consult.getConsultcontent());
		mObject.setConsulttime(consult.getConsulttime());
		mObject.setConsulttype(consult.getConsulttype());
		mObject.setConsultuserid(AppSession.getUserid());
		mObject.setConsultnature(consult.getConsultnature());
		// 自由咨询
		if("1".equals(consult.getConsultnature())){
			
			// For a free consult ("1"), the first service with the same consulteventid fills the
			// server fields and opens the chat with its Tigase uid; the return skips the fallback
			// below.
			for(QueryCurrentConsultResp.Crset.Service serviceItem : mServicelist){
				if(consult.getConsulteventid().equals(serviceItem.getConsulteventid())){
					mObject.setServiceeventid(serviceItem.getServeventid());
					mObject.setServuserid(serviceItem.getServuserid());
					mObject.setServuserheadpic(serviceItem.getHeadpic());
					ChatUtil.toChat(getActivity(), serviceItem.getTigaseuid(), mObject);
					return;
				}
			}
			// 等待接单
			if("10".equals(consult.getStatus())){
				// No service matched, so status "10" marks the consult as still waiting, and the
				// chat then opens with an empty peer id.
				mObject.setWaitingForAnswer(true);
			}
			ChatUtil.toChat(getActivity(), "", mObject);
		}
		// 定制咨询
		else
		{
			Intent intent = new Intent(getActivity(), ReplyListActivity.class);
			//等待接单
			if(consult.getServicelist() == null || consult.getServicelist().isEmpty()){
				// A custom consult counts as waiting when its own servicelist is null or empty;
				// mServicelist is not consulted here.
				mObject.setWaitingForAnswer(true);
			}
			intent.putExtra("Consult", mObject);
			startActivity(intent);
		}
		
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Clears the service rows after the base refresh so they are not matched against the
		// reloaded consults.
		mServicelist.clear();
	}
}
