/*
 * Loads the open consultations a serving user can take, filtered by the consult types ticked in
 * four checkboxes, and lets the user grab one from the list. The list query runs on start and
 * again on each checkbox change. A grab sends an answer request and keeps a copy of the item in
 * mObject. When the server accepts, the local event row is updated and the user is taken to a chat
 * or to the answer screen. An error reply to any request other than the list query reloads the
 * list.
 */
package com.elterel.finhelpers.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.AnswerActivity;
import com.elterel.finhelpers.adapter.ProblemAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.AnswerConsultationReq;
import com.elterel.finhelpers.meta.req.QueryConsultForAnswerReq;
import com.elterel.finhelpers.meta.resp.AnswerConsultationResp;
import com.elterel.finhelpers.meta.resp.QueryConsultForAnswerResp;
import com.elterel.finhelpers.util.ChatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 跟单人Fragment
 */
public class MainServiceFrag extends BasePageListFragment implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Rows are only appended, through addAll in onUpdateSuccess.
	 */
	private ProblemAdapter adapter;
	// 查询咨询信息
	private String qryProblemSerial;
	/**
	 * Task id of the latest grab request; updateSuccess compares it to tell the grab reply from
	 * other replies.
	 */
	private String answerConsultationSerial;
	/**
	 * List of two-digit type codes, each ending in SEPARATOR, so one code can be dropped with a
	 * plain replace. It starts with all four codes and is sent as the labelcode filter.
	 */
	private String labelCode = "00,01,02,03,";
	private static final String SEPARATOR = ",";
	/**
	 * Copy of the grabbed row. updateSuccess reads it when the grab reply comes back, so a second
	 * grab before then replaces it.
	 */
	private ConsultObject mObject;

	@Override
	public void onInitView() {
		super.onInitView();
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		doQueryConsultForAnswerReq();
	}

	/**
	 * With no type selected, only a toast is shown and no request is sent. Otherwise it asks for
	 * the first page and stores the returned task id so onUpdateSuccess can match the reply.
	 */
	private void doQueryConsultForAnswerReq() {
		if(StringUtil.isEmpty(labelCode)){
			CustomToast.shortShow("请选择筛选类型");
		}else{
		showProgressDialog();
		QueryConsultForAnswerReq qryProblemReq = new QueryConsultForAnswerReq();
		QueryConsultForAnswerReq.Tagset tagset = new QueryConsultForAnswerReq.Tagset();
		// Page number and size are fixed, so at most the first 20 matching items are requested.
		tagset.setPagenum("1");
		tagset.setPagesize("20");
		tagset.setLabelcode(labelCode);
		tagset.setUserid(AppSession.getUserid());
		qryProblemReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(qryProblemReq);
		qryProblemSerial = launchPageRequest(params,
				QueryConsultForAnswerResp.class);
		}
	}

	/**
	 * All four checkboxes report to onCheckedChanged on this fragment, which tells them apart by
	 * view id.
	 */
	private void initView() {
		CheckBox cbTypeQuick = (CheckBox) getView().findViewById(
				R.id.cb_consult_type_quick);
		CheckBox cbTypeCredit = (CheckBox) getView().findViewById(
				R.id.cb_consult_type_credit);
		CheckBox cbTypeLoan = (CheckBox) getView().findViewById(
				R.id.cb_consult_type_loan);
		CheckBox cbTypeFinance = (CheckBox) getView().findViewById(
				R.id.cb_consult_type_finance);
		cbTypeQuick.setOnCheckedChangeListener(this);
		cbTypeCredit.setOnCheckedChangeListener(this);
		cbTypeLoan.setOnCheckedChangeListener(this);
		cbTypeFinance.setOnCheckedChangeListener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.main_service_frag;
	}

	@Override
	public void setAdapter() {
		adapter = new ProblemAdapter(getActivity(),
				new ArrayList<QueryConsultForAnswerResp.Crset.Consult>());
		getFinListView().setAdapter(adapter);
		// 设置抢单回调
		adapter.setOnGraboneListener(new ProblemAdapter.OnGraboneListener() {
			@Override
			public void onGrabone(int pos) {
				// pos is the index the adapter passes to the callback; the row is read back from
				// the adapter, not from the view.
				QueryConsultForAnswerResp.Crset.Consult item = (QueryConsultForAnswerResp.Crset.Consult) adapter
						.getItem(pos);
				// The request only needs the item, so mObject can be filled after it is sent; it
				// is complete before updateSuccess runs on the reply.
				doAnswerConsultationReq(item);
				mObject = new ConsultObject();
				mObject.setConsulteventid(item.getConsulteventid());
				mObject.setConsultcontent(item.getConsultcontent());
				mObject.setConsulttime(item.getConsulttime());
				mObject.setConsulttype(item.getConsulttype());
				mObject.setConsultuserid(item.getConsultuserid());
				mObject.setServuserid(AppSession.getUserid());
				mObject.setChanneltype(item.getChanneltype());
				mObject.setConsultnature(item.getConsultnature());
			}
		});
	}

	@Override
	protected void onUpdateSuccess(String taskid, Object responseBody) {
		// The task id tells the list reply apart from the grab reply, which is handled in
		// updateSuccess.
		if (taskid.equals(qryProblemSerial)) {
			QueryConsultForAnswerResp resp = (QueryConsultForAnswerResp) responseBody;
			// New rows are added after the rows already in the adapter.
			adapter.addAll(resp.getCrset().getConsultlist());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A view id not in the switch leaves code empty; appending or replacing an empty string
		// leaves labelCode as it was, but the list is still queried again.
		String code = "";
		switch (buttonView.getId()) {
		case R.id.cb_consult_type_quick:
			code = "00,";
			break;
		case R.id.cb_consult_type_credit:
			code = "01,";
			break;
		case R.id.cb_consult_type_loan:
			code = "02,";
			break;
		case R.id.cb_consult_type_finance:
			code = "03,";
			break;
		default:
			break;
		}
		// Example: with "00,01,02,03,", unticking the credit box removes "01," and leaves
		// "00,02,03,"; ticking it again appends "01," and gives "00,02,03,01,".
		if(isChecked){
			labelCode+=code;
		}else{
		 labelCode = labelCode.replace(code, "");
		}
		doQueryConsultForAnswerReq();
	}

	/**
	 * Sends the grab as an answer request with empty answer content. It carries the event id, the
	 * consulting user, the consult nature and the current user as server.
	 */
	private void doAnswerConsultationReq(
			QueryConsultForAnswerResp.Crset.Consult item) {
		showProgressDialog();
		AnswerConsultationReq answerReq = new AnswerConsultationReq();
		AnswerConsultationReq.Tagset tagset = new AnswerConsultationReq.Tagset();
		tagset.setAnswercontent("");
		tagset.setConsulteventid(item.getConsulteventid());
		tagset.setConsultuserid(item.getConsultuserid());
		tagset.setConsultnature(item.getConsultnature());
		tagset.setServuserid(AppSession.getUserid());
		answerReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(answerReq);
		answerConsultationSerial = launchRequest(params,
				AnswerConsultationResp.class);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Runs only for the grab reply. mObject then gets the service event id returned by the
		// server, plus the current user's id and head picture.
		if (taskid.equals(answerConsultationSerial)) {
			AnswerConsultationResp answerResp = (AnswerConsultationResp) responseBody;
			mObject.setServiceeventid(answerResp.getTagset().getServiceeventid());
			mObject.setServuserid(AppSession.getUserid());
			mObject.setServuserheadpic(AppSession.getUserTagset().getHeadpic());
			// 更新咨询事件
			ContentValues values = new ContentValues();
			// The local event row keyed by event_id is overwritten with the consult details held
			// in mObject.
			values.put("event_id",
					mObject.getConsulteventid());
			values.put("description",
					mObject.getConsultcontent());
			values.put("time", mObject.getConsulttime());
			values.put("type", mObject.getConsulttype());
			values.put("userid",
					mObject.getConsultuserid());
			values.put("channel",mObject.getChanneltype());
			// Only rows whose event_id equals the grabbed item's id are selected.
			getActivity()
					.getContentResolver()
					.update(ChatProvider.EVENT_URI,
							values,
							"event_id=?",
							new String[] { mObject.getConsulteventid() });
			// 直接进入聊天界面
			if ("1".equals(mObject.getConsultnature())) {
				// 将咨询内容保存为聊天消息
				FinMessage mMsg = new FinMessage();
				// The consult text becomes the first chat message, tied to both the consult event
				// and the new service event.
				mMsg.setEventid(mObject.getConsulteventid());
				mMsg.setMessage(mObject.getConsultcontent());
				mMsg.setSerEventid(mObject.getServiceeventid());
				mMsg.setDirection(0);
				// The consult time must match "yyyy-MM-dd HH:mm:ss". If it does not parse, the
				// error is logged and the message keeps no parsed time.
				try {
					mMsg.setTime(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").parse(
							mObject.getConsulttime()).getTime());
				} catch (ParseException e) {
					LogUtil.e("AnswerActivity", "SimpleDateFormat error");
				}
				// The chat peer id is the consulting user's id with Config.IM appended; toChat
				// below uses the same id.
				mMsg.setJID(mObject.getConsultuserid() + Config.IM);
				ChatUtil.saveMsgToDB(getActivity(), mMsg);
				ChatUtil.toChat(getActivity(), mObject.getConsultuserid()
						+ Config.IM, mObject);
			} else {
				// For any other consult nature, the consult object goes to AnswerActivity under
				// the "Problem" extra.
				Intent intent = new Intent(getActivity(), AnswerActivity.class);
				intent.putExtra("Problem", mObject);
				getActivity().startActivity(intent);
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, HttpResponse response,
			String rspdesc) {
		super.updateResponseError(taskid, response, rspdesc);
		// An error reply to the answer request triggers a fresh list query.
		if (!taskid.equals(qryProblemSerial)) {
			// An error on the list query itself does not trigger another query here.
			doQueryConsultForAnswerReq();
		}
	}
}
