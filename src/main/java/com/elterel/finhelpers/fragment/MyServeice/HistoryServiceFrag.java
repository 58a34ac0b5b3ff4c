/*
 * Lists the signed-in user's past services and opens a chat-history view for a tapped entry.
 * onInitView shows a progress dialog and sends one request for page 1 with twenty entries,
 * covering a fixed start time up to DateUtil's current time, and stores the task id
 * launchPageRequest returns. onUpdateSuccess handles only the response with that id and appends
 * its service list to the adapter built in setAdapter. A click maps the entry, including nature,
 * star rating and head picture, into a ConsultObject for ChatUtil.toChatHistory.
 */
package com.elterel.finhelpers.fragment.MyServeice;

import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.service.HistoryServiceAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.req.QueryHistoryServiceReq;
import com.elterel.finhelpers.meta.resp.QueryHistoryServiceResp;
import com.elterel.finhelpers.util.ChatUtil;

public class HistoryServiceFrag extends BasePageListFragment implements AdapterView.OnItemClickListener {

    private HistoryServiceAdapter  adapter;
    private String                 historySerial;

    @Override
    public void onInitView() {
        super.onInitView();
        // Fetching in onInitView requests the list once per view creation, not each time the
        // fragment starts.
        doQueryHistoryServiceReq();
    }

    @Override
    public void setAdapter() {
        adapter = new HistoryServiceAdapter(getActivity());
        getFinListView().setAdapter(adapter);
        getFinListView().setOnItemClickListener(this);
        
    }
    
    private void doQueryHistoryServiceReq(){
        showProgressDialog();
        QueryHistoryServiceReq historyReq=new QueryHistoryServiceReq();
        QueryHistoryServiceReq.Tagset tagset=new  QueryHistoryServiceReq.Tagset();
        tagset.setUserid(AppSession.getUserid());
        tagset.setPagesize("20");
        tagset.setPagenum("1");
        tagset.setStarttime("2014-11-11 11:11:11");
        tagset.setEndtime(DateUtil.getCurrentTime());
        historyReq.setTagset(tagset);
        RequestParams params=new RequestParamsCrm(historyReq);
        // Kept so onUpdateSuccess can tell this query's response apart from others delivered to
        // the same base class.
        historySerial=launchPageRequest(params, QueryHistoryServiceResp.class);
    }

    @Override
    public int getContentView() {
        return R.layout.comm_list_view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As in the current-service list, the adapter index is one below the click position:
        // position 3 reads item 2.
        QueryHistoryServiceResp.Crset.Service item=adapter.getItem(position-1);
        ConsultObject mObject=new ConsultObject();
        mObject.setConsulteventid(item.getConsulteventid());
        mObject.setConsultcontent(item.getConsultcontent());
        mObject.setConsulttime(item.getConsulttime());
        mObject.setConsulttype(item.getConsulttype());
        mObject.setConsultuserid(item.getConsulterid());
        mObject.setConsultnature(item.getConsultnature());
        mObject.setServuserid(AppSession.getUserid());
        mObject.setServiceeventid(item.getServeventid());
        mObject.setServicestar(item.getConsultstar());
        mObject.setServuserheadpic(item.getConsultheadpic());
        ChatUtil.toChatHistory(getActivity(), item.getConsulterid()+Config.IM, mObject);
    }

    @Override
    protected void onUpdateSuccess(String taskid, Object responseBody) {
        if (taskid.equals(historySerial)) {
            // addAll appends, so a second matching response would add its rows after the existing
            // ones instead of replacing them.
            adapter.addAll(((QueryHistoryServiceResp) responseBody).getCrset().getServicelist());
            adapter.notifyDataSetChanged();
        }
    }
    
}
