/*
 * Shows the signed-in user's current services as a list and opens a chat for a tapped entry. Each
 * onStart shows a progress dialog and sends a first-page request for twenty entries for the
 * session user through launchPageRequest, keeping the task id it returns. onUpdateSuccess accepts
 * only the response whose task id matches, and replaces the adapter's list with that response's
 * service list. setAdapter must run before a response or click arrives, because both use the
 * adapter it creates. A click copies the chosen entry into a ConsultObject and hands it to
 * ChatUtil.toChat.
 */
package com.elterel.finhelpers.fragment.MyServeice;

import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.service.CurrentServiceAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.req.QueryCurrentServiceReq;
import com.elterel.finhelpers.meta.resp.QueryCurrentServiceResp;
import com.elterel.finhelpers.util.ChatUtil;

/**当前服务
 */
public class CurrentServiceFrag extends BasePageListFragment implements AdapterView.OnItemClickListener {

    private CurrentServiceAdapter      currentAdvisoryAdapter;
    /**
     * Task id of the latest service query; onUpdateSuccess compares against it so responses to
     * other requests are ignored.
     */
    private String                     advisorySerial;

   
    public CurrentServiceAdapter getCurrentAdvisoryAdapter() {
        return currentAdvisoryAdapter;
    }

    public void setCurrentAdvisoryAdapter(CurrentServiceAdapter currentAdvisoryAdapter) {
        this.currentAdvisoryAdapter = currentAdvisoryAdapter;
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    
    @Override
    public void onStart() {
        super.onStart();
        // Querying in onStart rather than onInitView re-fetches the list each time the fragment
        // starts again; because onUpdateSuccess replaces the list, repeated fetches do not
        // duplicate rows.
        doQueryCurrentServiceReq();
    }
    private void doQueryCurrentServiceReq() {
        showProgressDialog();
        QueryCurrentServiceReq queryCurrentServiceReq = new QueryCurrentServiceReq();
        QueryCurrentServiceReq.Tagset  tagset=new QueryCurrentServiceReq.Tagset();
        tagset.setPagenum("1");
        tagset.setPagesize("20");
        tagset.setUserid(AppSession.getUserid());
        queryCurrentServiceReq.setTagset(tagset);
        RequestParams params=new RequestParamsCrm(queryCurrentServiceReq);
        advisorySerial = launchPageRequest(params, QueryCurrentServiceResp.class);
    }
    @Override
    public void setAdapter() {
        currentAdvisoryAdapter = new CurrentServiceAdapter(getActivity());
        getFinListView().setAdapter(currentAdvisoryAdapter);
        getFinListView().setOnItemClickListener(this);

    }

    @Override
    public int getContentView() {
        return R.layout.comm_list_view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
        // The adapter index is the click position minus one, so a tap at position 1 reads item 0.
        QueryCurrentServiceResp.Crset.Service item = currentAdvisoryAdapter.getItem(position - 1);
        ConsultObject mObject=new ConsultObject();
        mObject.setConsulteventid(item.getConsulteventid());
        mObject.setConsultcontent(item.getConsultcontent());
        mObject.setConsulttime(item.getConsulttime());
        mObject.setConsulttype(item.getConsulttype());
        mObject.setConsultuserid(item.getConsulterid());
        mObject.setServuserid(AppSession.getUserid());
        mObject.setServiceeventid(item.getServiceeventid());
        mObject.setChanneltype(item.getChanneltype());
        // The chat target id is the consulter id with Config.IM appended.
        ChatUtil.toChat(getActivity(), item.getConsulterid()+Config.IM, mObject);
    }
    /**   
     * 更新成功
     */
    @Override
    protected void onUpdateSuccess(String taskid, Object responseBody) {
        if (taskid.equals(advisorySerial)) {
            currentAdvisoryAdapter.setList(((QueryCurrentServiceResp) responseBody).getCrset().getServicelist());
            currentAdvisoryAdapter.notifyDataSetChanged();
        }
    }

}
