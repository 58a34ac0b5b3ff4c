/*
 * Android form for posting a consultation question whose type the subclass supplies through
 * getActionType. On creation it asks the server for the attribute rules of that type. It groups
 * the attributes by subtype and builds input views for one group through ViewFactory. The
 * ViewFactory callbacks write the user's values back onto the shared Attrlist objects and set
 * isInputAttr. Submitting sends the question text plus attribute tags from getContent; on success
 * it updates the local event row, stores the first chat message and opens the reply list or the
 * chat before closing. The two kinds of response are told apart by the serials returned from
 * launchRequest.
 */
package com.elterel.finhelpers.activity.advisory;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.ReplyListActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.QueryEventAttrruleReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq.Crset;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq.Crset.Attr;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq.Tagset;
import com.elterel.finhelpers.meta.resp.QueryEventAttrruleResp;
import com.elterel.finhelpers.meta.resp.QueryEventAttrruleResp.Crset.Attrlist;
import com.elterel.finhelpers.meta.resp.QueryEventAttrruleResp.Crset.Valuelist;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ViewFactory;
import com.elterel.finhelpers.util.ViewFactory.ViewFactoryCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdvisoryActivity extends BaseActivity {

	private LinearLayout llContainer;

	private View aidView;

	private RadioGroup rgAttrGroup;

	/**
	 * Serial returned by launchRequest for the send request; updateSuccess compares task ids with
	 * it to recognise that response.
	 */
	private String sendConsultAtionSerial;

	private String queryEventAttrruleSerial;

	/**
	 * Attributes from the rule response keyed by attrsubtype; a subtype appears here only once one
	 * of its attributes with an intervaluetype other than "6" has been seen.
	 */
	private Map<String, List<Attrlist>> mAttrGroupMap;

	private List<Valuelist> mValuelist;

	/**
	 * Attribute with intervaluetype "6" that stands for the radio group; its default value holds
	 * the checked button as "1", "2" or "3" and starts at "1".
	 */
	private Attrlist groupAttr;

	/**
	 * Attributes of the group currently shown, keyed by interaction attribute code; showAttrsView
	 * replaces it, so only the visible group is sent and tagged.
	 */
	private Map<String, Attrlist> mAttrMap = new HashMap<String, Attrlist>();

	private TextView tvInputTip;

	private EditText etQuestion;

	private SendConsultAtionResp sendAtionResp;

	/**
	 * Set by the ViewFactory callbacks and reflects only the latest one: a choice sets it true,
	 * and a date or text sets it true only if non-empty. It decides whether attributes are sent,
	 * which event type is stored and which screen opens next.
	 */
	private boolean isInputAttr = false;

	public Map<String, Attrlist> getAttrMap() {
		return mAttrMap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView and initData look up views; initData then starts
		// the attribute query.
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.advisory_layout);
		setCustomTitle();
		initView();
		initData();
		setTheTitle();
	}

	protected void setTheTitle() {
		setTitle("快速咨询");
	}

	protected void initView() {
		Button topRightBtn = getTitleHelper().getRightButton();
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(getResources().getString(R.string.comm_submit));
		topRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getContent returns an empty string when the trimmed question is blank, so
				// attributes alone cannot be submitted.
				if (StringUtil.isEmpty(getContent())) {
					CustomToast.shortShow("提问内容不能为空！");
				} else {
					doSendConsultAtionReq(getContent());
				}

			}
		});
	}

	/**
	 * top的问题编辑框的长度
	 */
	public int getMaxInputNum() {
		return 80;
	}

	public EditText getQuestionEditText() {
		return etQuestion;
	}

	private void initData() {
		setTips((TextView) findViewById(R.id.tv_tips));
		aidView = findViewById(R.id.ll_aid);
		etQuestion = (EditText) findViewById(R.id.et_question);
		etQuestion.setMaxEms(getMaxInputNum());
		/**
		 * 添加输入监听
		 */
		etQuestion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Newlines are not counted, and the cut end is moved by the index of the first
				// newline. Example with limit 80: 30 characters show 30 used and 50 left; 81
				// characters without a newline are cut to the first 80. That setText runs this
				// watcher again, which then finds 80 and stops.
				int inputLength = s.toString().replace("\n", "").length();
				int wrapNum = s.toString().indexOf("\n");
				wrapNum = wrapNum < 0 ? 0 : wrapNum;
				tvInputTip.setText(getString(R.string.advisory_input_num_tip, inputLength,
						getMaxInputNum() - inputLength));
				if (inputLength > getMaxInputNum()) {
					etQuestion.setText(s.toString().substring(0, getMaxInputNum() + wrapNum));
				}
			}
		});
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		tvInputTip = (TextView) findViewById(R.id.tv_input_tip);
		tvInputTip.setText(getString(R.string.advisory_input_num_tip, 0, getMaxInputNum()));
		rgAttrGroup = (RadioGroup) findViewById(R.id.rg_attr_group);
		rgAttrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button shows the attributes of subtype "1", "2" or "3" and records the same
				// value on groupAttr for the request and the tag text.
				switch (checkedId) {
				case R.id.rb_one:
					showAttrsView(mAttrGroupMap.get("1"));
					groupAttr.setDefaultvalue("1");
					break;
				case R.id.rb_two:
					showAttrsView(mAttrGroupMap.get("2"));
					groupAttr.setDefaultvalue("2");
					break;
				case R.id.rb_three:
					showAttrsView(mAttrGroupMap.get("3"));
					groupAttr.setDefaultvalue("3");
					break;

				default:
					break;
				}
			}
		});
		// Caps input at the limit with newlines counted too, so the cut in the watcher acts as a
		// second limit.
		etQuestion.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				getMaxInputNum()) });
		doQueryEventAttrruleReq();
	}

	private void doSendConsultAtionReq(String content) {
		showProgressDialog();
		SendConsultAtionReq sendConsultAtionReq = new SendConsultAtionReq();
		Tagset tagset = new Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setConsultarea("深圳");
		tagset.setConsultcontent(content);
		tagset.setConsulttype(getActionType());
		sendConsultAtionReq.setTagset(tagset);
		Crset crset = new Crset();
		// Attributes go out only when isInputAttr is set; otherwise crset is sent without a list.
		// Each shown attribute is sent with its current default value, including empty ones, plus
		// groupAttr if present.
		if (isInputAttr) {
			List<Attr> attrList = new ArrayList<Attr>();
			Attr attr;
			Attrlist attritem;
			for (String key : mAttrMap.keySet()) {
				attritem = mAttrMap.get(key);
				attr = new Attr();
				attr.setAttrcode(attritem.getInteractionattrcode());
				attr.setAttrvalue(attritem.getDefaultvalue());
				attrList.add(attr);
			}
			if (groupAttr != null) {
				Attr attr2 = new Attr();
				attr2.setAttrcode(groupAttr.getInteractionattrcode());
				attr2.setAttrvalue(groupAttr.getDefaultvalue());
				attrList.add(attr2);
			}
			crset.setAttrlist(attrList);
		}
		sendConsultAtionReq.setCrset(crset);
		RequestParams params = new RequestParamsCrm(sendConsultAtionReq);
		sendConsultAtionSerial = launchRequest(params, SendConsultAtionResp.class);
	}

	private void doQueryEventAttrruleReq() {
		showProgressDialog();
		QueryEventAttrruleReq queryEventAttrruleReq = new QueryEventAttrruleReq();
		QueryEventAttrruleReq.Tagset tagset = new QueryEventAttrruleReq.Tagset();
		tagset.setInteractiontype(getActionType());
		queryEventAttrruleReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(queryEventAttrruleReq);
		queryEventAttrruleSerial = launchRequest(params, QueryEventAttrruleResp.class);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Both checks run independently; the serials keep the two responses apart.
		if (taskid.equals(sendConsultAtionSerial)) {
			sendAtionResp = (SendConsultAtionResp) responseBody;
			/**
			 * 保存到数据库
			 */
			ContentValues values = new ContentValues();
			// Updates, rather than inserts, the row whose event_id equals the returned consult
			// event id; type is "2" when attributes were given and "1" otherwise.
			values.put("event_id", sendAtionResp.getTagset().getConsulteventid());
			values.put("description", getContent());
			values.put("time", Calendar.getInstance().getTimeInMillis());
			values.put("type", isInputAttr ? "2" : "1");
			values.put("userid", AppSession.getUserid());
			values.put("channel", "1");
			getContentResolver().update(
					ChatProvider.EVENT_URI,
					values,
					"event_id=?",
					new String[] { sendAtionResp.getTagset().getConsulteventid() });
			// doNext reads sendAtionResp and finishes the activity, so it must run after the
			// assignment above.
			doNext();
			CustomToast.shortShow("提问成功！");
		}
		if (taskid.equals(queryEventAttrruleSerial)) {
			QueryEventAttrruleResp eventAttrResp = (QueryEventAttrruleResp) responseBody;
			List<Attrlist> mAttrlist = eventAttrResp.getCrset().getAttrlist();
			mAttrGroupMap = new HashMap<String, List<Attrlist>>();
			List<Attrlist> attrs;
			// A subtype seen for the first time gets a new list. If that attribute has
			// intervaluetype "6", it becomes groupAttr and the list is dropped, so the subtype
			// stays absent until an attribute of it with another type arrives.
			for (Attrlist attr : mAttrlist) {
				if (mAttrGroupMap.containsKey(attr.getAttrsubtype())) {
					mAttrGroupMap.get(attr.getAttrsubtype()).add(attr);
				} else {
					attrs = new ArrayList<Attrlist>();
					attrs.add(attr);
					if ("6".equals(attr.getIntervaluetype())) {
						groupAttr = attr;
						groupAttr.setDefaultvalue("1");
					} else {
						mAttrGroupMap.put(attr.getAttrsubtype(), attrs);
					}
				}
			}
			mValuelist = eventAttrResp.getCrset().getValuelist();
			// One group is shown under key "0" without the radio buttons. Several groups show the
			// radio buttons and start with "1": for example, subtypes "1", "2" and "3" give three
			// entries and show group "1". An empty map shows nothing.
			if (mAttrGroupMap.size() == 1) {
				showAttrsView(mAttrGroupMap.get("0"));
			} else if (mAttrGroupMap.size() > 0) {
				rgAttrGroup.setVisibility(View.VISIBLE);
				showAttrsView(mAttrGroupMap.get("1"));
			}
		}
	}

	protected void showAttrsView(List<Attrlist> mAttrlist) {
		// Needs mValuelist, so it works only after the rule response. It clears the previous views
		// and starts a new mAttrMap, which drops the previous group's attributes from the request
		// and the tags.
		llContainer.removeAllViews();
		mAttrMap = new HashMap<String, QueryEventAttrruleResp.Crset.Attrlist>();
		ViewFactory factory = new ViewFactory(this, new ViewFactoryCallBack() {

			@Override
			public void onSetDate(String attrid, String datetime) {
				// The callbacks look up attrid in the current mAttrMap, which the loop below fills
				// as each view is created.
				mAttrMap.get(attrid).setDefaultvalue(datetime);
				isInputAttr = StringUtil.isNotEmpty(datetime);
			}

			@Override
			public void onInputAttr(String attrid, String value) {
				mAttrMap.get(attrid).setDefaultvalue(value);
				isInputAttr = StringUtil.isNotEmpty(value);
			}

			@Override
			public void onChoiceAttr(String attrid, Dictitem bean) {
				mAttrMap.get(attrid).setDefaultvalue(bean.getItemcode());
				isInputAttr = true;
			}

			@Override
			public String getDefaultval(String attrid) {
				return null;
			}
		});
		aidView.setVisibility(View.VISIBLE);
		for (Attrlist attrItem : mAttrlist) {
			// Each attribute gets the values whose dictcode matches its own; the views and
			// getContent's item-name lookup use them.
			List<Valuelist> values = new ArrayList<QueryEventAttrruleResp.Crset.Valuelist>();
			for (Valuelist value : mValuelist) {
				if (attrItem.getDictcode().equals(value.getDictcode())) {
					values.add(value);
				}
			}
			attrItem.setValues(values);
			mAttrMap.put(attrItem.getInteractionattrcode(), attrItem);
			llContainer.addView(factory.viewCreator(attrItem));
		}
	}

	public void doNext() {
		FinMessage mMsg = new FinMessage();
		mMsg.setEventid(sendAtionResp.getTagset().getConsulteventid());
		mMsg.setMessage(getContent());
		mMsg.setSerEventid("");
		mMsg.setJID("");
		mMsg.setDirection(1);// 用户到顾问
		mMsg.setTime(Calendar.getInstance().getTimeInMillis());
		ChatUtil.saveMsgToDB(this, mMsg);
		ConsultObject mObject = new ConsultObject();
		mObject.setConsultcontent(getContent());
		mObject.setConsulteventid(sendAtionResp.getTagset().getConsulteventid());
		mObject.setConsultheadpic(AppSession.getUserTagset().getHeadpic());
		mObject.setConsultuserid(AppSession.getUserid());
		mObject.setWaitingForAnswer(true);
		// With attributes the reply list opens, otherwise the chat; either way finish then closes
		// the form.
		if (isInputAttr) {
			Intent intent = new Intent(this, ReplyListActivity.class);
			intent.putExtra("Consult", mObject);
			startActivity(intent);
		} else {
			ChatUtil.toChat(this, "", mObject);
		}
		finish();
	}

	protected String getContent() {
		StringBuffer tags = new StringBuffer();
		// Tags are added only when attributes were given and a group is shown. Example: question
		// "Q", groupAttr "2", and a text attribute named A with value 5 and suffix S give
		// "Q(我是自由职业者;A5S;)".
		if (isInputAttr && !mAttrMap.isEmpty()) {
			tags.append("(");
			if (groupAttr != null) {
				tags.append("我是");
				if ("1".equals(groupAttr.getDefaultvalue())) {
					tags.append("上班族");
				} else if ("2".equals(groupAttr.getDefaultvalue())) {
					tags.append("自由职业者");
				} else if ("3".equals(groupAttr.getDefaultvalue())) {
					tags.append("企业主");
				}

				tags.append(";");
			}
			Attr attr;
			Attrlist attritem;
			for (String key : mAttrMap.keySet()) {
				attritem = mAttrMap.get(key);
				attr = new Attr();
				attr.setAttrcode(attritem.getInteractionattrcode());
				attr.setAttrvalue(attritem.getDefaultvalue());
				// Type "2" attributes show the item name of the value whose item code equals the
				// selection; other types show the raw value and are skipped when it is empty.
				if ("2".equals(attritem.getIntervaluetype())) {
					for (Valuelist value : attritem.getValues()) {
						if (value.getItemcode().equals(attritem.getDefaultvalue())) {
							tags.append(attritem.getInteractionattrname());
							tags.append(value.getItemname());
							if (StringUtil.isNotEmpty(attritem.getIntervaluesuffix())) {
								tags.append(attritem.getIntervaluesuffix());
							}
							tags.append(";");
							break;
						}
					}
				} else {
					if (StringUtil.isNotEmpty(attritem.getDefaultvalue())) {
						tags.append(attritem.getInteractionattrname());
						tags.append(attritem.getDefaultvalue());
						if (StringUtil.isNotEmpty(attritem.getIntervaluesuffix())) {
							tags.append(attritem.getIntervaluesuffix());
						}
						tags.append(";");
					}
				}
			}
			tags.append(")");
		}
		// The untrimmed question is kept; a blank one returns an empty string even if tags were
		// built.
		return StringUtil.isEmpty(etQuestion.getText().toString().trim()) ? "" : etQuestion
				.getText().toString() + tags.toString();
	}

	/**
	 * Consult type code sent in both the rule query and the submission.
	 */
	public abstract String getActionType();

	/**
	 * Receives the tips TextView during initData so the subclass can fill it in.
	 */
	public abstract void setTips(TextView tipTv);
}
