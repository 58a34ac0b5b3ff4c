/*
 * Shows the user's past consultations in a paged list and opens their history on tap. The query is
 * sent once from onInitView for page 1, size 20, over a range from a fixed start time up to
 * DateUtil.getCurrentTime(). A matching response adds its consult rows to the adapter and also
 * gives its service rows to the adapter, where onItemClick reads them later. Free consults are
 * joined to a service by consulteventid to open the chat history; other consults pass the raw
 * consult to ReplyHistoryListActivity.
 */
package com.elterel.finhelpers.fragment.MyAdvisory;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.ReplyHistoryListActivity;
import com.elterel.finhelpers.adapter.advisory.HistoryAdvisoryAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.req.QueryHistoryConsultReq;
import com.elterel.finhelpers.meta.resp.QueryHistoryConsultResp;
import com.elterel.finhelpers.util.ChatUtil;

/**
 * 我的咨询－咨询管理－历史咨询列表
 */
public class HistoryAdvisoryFrag extends BasePageListFragment implements AdapterView.OnItemClickListener{

	private HistoryAdvisoryAdapter adapter;
	private String historySerial;
	
	@Override
	public void onInitView() {
		super.onInitView();
		// Unlike the current list, the query is sent once when the view is set up, not on each
		// start.
		doQueryHistoryConsultReq();
	}
	
	@Override
	public void setAdapter() {
		adapter = new HistoryAdvisoryAdapter(getActivity());
		getFinListView().setAdapter(adapter);
		getFinListView().setOnItemClickListener(this);
	}
	
	private void doQueryHistoryConsultReq(){
		
		showProgressDialog();
		QueryHistoryConsultReq historyReq = new QueryHistoryConsultReq();
		QueryHistoryConsultReq.Tagset tagset = new QueryHistoryConsultReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setPagesize("20");
		tagset.setPagenum("1");
		tagset.setStarttime("2014-11-11 11:11:11");
		tagset.setEndtime(DateUtil.getCurrentTime());
		historyReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(historyReq);
		historySerial = launchPageRequest(params, QueryHistoryConsultResp.class);
	}

	@Override
	public int getContentView() {
		return R.layout.comm_list_view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The position is reduced by one to get the adapter index, as in the other consult lists.
		QueryHistoryConsultResp.Crset.Consult consult = adapter.getItem(position - 1);
		
		// 自由咨询
		if("1".equals(consult.getConsultnature())){
			ConsultObject mObject = new ConsultObject();
			mObject.setConsulteventid(consult.getConsulteventid());
			mObject.setConsultcontent(consult.getConsultcontent());
			mObject.setConsulttime(consult.getConsulttime());
			mObject.setConsulttype(consult.getConsulttype());
			mObject.setConsultuserid(AppSession.getUserid());
			mObject.setConsultnature(consult.getConsultnature());
			
			// The first service whose consulteventid equals the consult's supplies server id, head
			// picture, comment and star rating; if none matches, the loop ends and the tap does
			// nothing.
			for(QueryHistoryConsultResp.Crset.Service serviceItem : adapter.getServicelist()){
				if(consult.getConsulteventid().equals(serviceItem.getConsulteventid())){
					mObject.setServiceeventid(serviceItem.getServeventid());
					mObject.setServuserid(serviceItem.getServuserid());
					mObject.setServuserheadpic(serviceItem.getServheadpic());
					mObject.setServicecomment(serviceItem.getServicecomment());
					mObject.setServicestar(serviceItem.getServstar());
					// The chat-history peer is the server user id with Config.IM appended.
					ChatUtil.toChatHistory(getActivity(), serviceItem.getServuserid() + Config.IM, mObject);
					return;
				}
			}
		}
		// 定制咨询
		else
		{
			Intent intent = new Intent(getActivity(), ReplyHistoryListActivity.class);
			// Custom consults pass the response's own Consult object under "Consult", not a
			// ConsultObject.
			intent.putExtra("Consult", consult);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onUpdateSuccess(String taskid, Object responseBody) {
		if(taskid.equals(historySerial)){
			adapter.addAll(((QueryHistoryConsultResp)responseBody).getCrset().getConsultlist());
			// The service rows live in the adapter rather than a field, so onItemClick reads them
			// back through adapter.getServicelist().
			adapter.setServicelist(((QueryHistoryConsultResp)responseBody).getCrset().getServicelist());
			adapter.notifyDataSetChanged();
		}
	}
}
