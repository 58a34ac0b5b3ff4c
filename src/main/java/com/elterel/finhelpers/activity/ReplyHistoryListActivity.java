/*
 * Lists the replies one consultation received and opens a chat with the chosen replier. setAdapter
 * reads the consultation from the "Consult" intent extra and installs an empty PeplyAdapter.
 * onCreate then requests that consultation's detail, and updateSuccess fills the adapter with the
 * service list, shows the reply count and renders the question text. Clicking a row merges
 * consultation fields, the clicked service entry and the response's attribute list into a
 * ConsultObject that ChatUtil.toChatHistory opens.
 */
package com.elterel.finhelpers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.PeplyAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryHistoryConsultResp;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多次回复列表
 */
public class ReplyHistoryListActivity extends BaseListActivity {

	private PeplyAdapter mAdapter;
	private String queryConsultDetailSerial;
	private TextView tvNumReply;
	private TextView tvProblemInfo;
	/**
	 * Filled from the intent in setAdapter; doQueryConsultDetailReq and toChat both read it, so it
	 * must be set before either runs.
	 */
	private QueryHistoryConsultResp.Crset.Consult mConsult;
	/**
	 * Latest detail response; toChat reads its attribute list, so it relies on a response having
	 * arrived.
	 */
	private QueryConsultDetailResp resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomTitle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_list_activity);
		tvNumReply = (TextView) findViewById(R.id.tv_num_reply);
		tvProblemInfo = (TextView) findViewById(R.id.tv_problem_info);
		setCustomTitle();
		setTitle("我的咨询");
		// Sent once per creation, using the consulteventid of mConsult.
		doQueryConsultDetailReq();
	}

	private void doQueryConsultDetailReq() {
		QueryConsultDetailReq queryConsultDetailReq = new QueryConsultDetailReq();
		QueryConsultDetailReq.Tagset tagset = new QueryConsultDetailReq.Tagset();
		tagset.setConsulteventid(mConsult.getConsulteventid());
		tagset.setQueryserviceflag("1");
		queryConsultDetailReq.setTagset(tagset);
		RequestParams param = new RequestParamsCrm(queryConsultDetailReq);
		queryConsultDetailSerial = launchRequest(param,
				QueryConsultDetailResp.class);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter index is one less than the list position, so clicking position 3 opens adapter
		// item 2.
		QueryConsultDetailResp.Crset.Service item = mAdapter.getItem(position - 1);
		toChat(item);
	}

	private void toChat(QueryConsultDetailResp.Crset.Service item) {
		ConsultObject mObject = new ConsultObject();
		mObject.setConsulteventid(mConsult.getConsulteventid());
		mObject.setConsultcontent(mConsult.getConsultcontent());
		mObject.setConsulttime(mConsult.getConsulttime());
		mObject.setConsulttype(mConsult.getConsulttype());
		// The consulting user id comes from the current session, not from mConsult.
		mObject.setConsultuserid(AppSession.getUserid());
		mObject.setConsultnature(mConsult.getConsultnature());

		mObject.setServiceeventid(item.getServeventid());
		mObject.setServuserid(item.getServuserid());
		mObject.setServuserheadpic(item.getHeadpic());
		mObject.setServicestar(item.getServstar());
		mObject.setAttrlist(resp.getCrset().getAttrlist());

		goToChat(item, mObject);
	}

	/**
	 * Protected, so a subclass can change where a click leads; here chat history is opened for the
	 * service's tigaseuid.
	 */
	protected void goToChat(QueryConsultDetailResp.Crset.Service item, ConsultObject mObject) {
		     ChatUtil.toChatHistory(this, item.getTigaseuid(), mObject);
	}

	@Override
	public void setAdapter() {
		mConsult = (QueryHistoryConsultResp.Crset.Consult) getIntent().getSerializableExtra("Consult");
		mAdapter = new PeplyAdapter(this, new ArrayList<QueryConsultDetailResp.Crset.Service>());
		getFinListView().setAdapter(mAdapter);
		getFinListView().setOnItemClickListener(this);
		// The list starts empty and is only filled when the detail response arrives.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Only the detail request's response is handled here; other task ids fall through to the
		// base class only.
		if (taskid.equals(queryConsultDetailSerial)) {
			resp = (QueryConsultDetailResp) responseBody;
			List<QueryConsultDetailResp.Crset.Service> list = resp.getCrset().getServicelist();
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
			// The count is the number of service entries, so three entries show "3条回复".
			tvNumReply.setText(list.size() + "条回复");
			// The consultation's content and nature come from the intent object, not from the
			// response.
			ConsultUtil.adjustConsult(tvProblemInfo,
					mConsult.getConsultcontent(), mConsult.getConsultnature());
		}
	}
}
