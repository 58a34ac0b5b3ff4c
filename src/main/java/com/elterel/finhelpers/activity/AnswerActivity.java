/*
 * Lets an advisor answer a consultation that arrives in the launching intent under "Problem". On
 * creation it stores that problem and sends a detail query, keeping the returned task serial so
 * updateSuccess can pick out the matching response and copy its attribute list onto the problem.
 * When submit is tapped with non-empty text, it saves the original question as a chat message,
 * attaches the answer and one default attribute per attribute-map entry, opens the chat screen
 * with the problem and finishes itself.
 */
package com.elterel.finhelpers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.advisory.BaseAdvisoryActivity;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.meta.req.FirstAnswerReq;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryEventAttrruleResp;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.ConsultUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 源于Activity，用于定义解答咨询问题界面
 */
public class AnswerActivity extends BaseAdvisoryActivity {
    private ConsultObject mProblem;
    
    /** 查询咨询详情请求序列号 */
    private String queryConsultDetailSerial;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that mProblem is already present if the base setup calls
        // the overridden hooks such as setTips or getActionType, which dereference it without a
        // null check.
        mProblem = (ConsultObject) getIntent().getSerializableExtra("Problem");
        super.onCreate(savedInstanceState);
        // 查询咨询详情
        doQueryConsultDetailReq(mProblem);
    }
    
    @Override
    protected void setTheTitle() {
        setTitle("抢答");
        getQuestionEditText().setHint("请回答问题！");
    }
    
    @Override
    protected void initView() {
        Button topRightBtn = getTitleHelper().getRightButton();
        topRightBtn.setBackgroundResource(0);
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setText(getResources().getString(R.string.comm_submit));
        topRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 检测内容是否为空
                if (!StringUtil.isEmpty(getContent())) {
                    FinMessage mMsg = new FinMessage();
                    mMsg.setEventid(mProblem.getConsulteventid());
                    mMsg.setMessage(mProblem.getConsultcontent());
                    mMsg.setSerEventid(mProblem.getServiceeventid());
                    mMsg.setDirection(0);
                    try {
                        // The consult time must match the "yyyy-MM-dd HH:mm:ss" pattern; if
                        // parsing fails the error is only logged, and the message is still saved
                        // with whatever time FinMessage holds by default.
                        mMsg.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(mProblem.getConsulttime()).getTime());
                    } catch (ParseException e) {
                        LogUtil.e("AnswerActivity", "SimpleDateFormat error");
                    }
                    // The chat id is the consulting user's id with Config.IM appended, and the
                    // same value is passed to toChat below, so the saved message and the opened
                    // chat refer to the same conversation.
                    mMsg.setJID(mProblem.getConsultuserid() + Config.IM);
                    ChatUtil.saveMsgToDB(AnswerActivity.this, mMsg);
                    mProblem.setAnswercontent(getContent());
                    mProblem.setNeedSendAnswer(true);
                    // 设置解答默认属性
                    List<FirstAnswerReq.Crset.Attrlist> attrList = new ArrayList<FirstAnswerReq.Crset.Attrlist>();
                    // Each attribute-map entry becomes one answer attribute, using its interaction
                    // code and its default value; an empty map gives an empty list, and a map
                    // value of another type would throw ClassCastException at the cast.
                    Iterator<String> iterator = getAttrMap().keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        QueryEventAttrruleResp.Crset.Attrlist attritem = (QueryEventAttrruleResp.Crset.Attrlist) getAttrMap().get(key);
                        FirstAnswerReq.Crset.Attrlist attr = new FirstAnswerReq.Crset.Attrlist();
                        attr.setAttrcode(attritem.getInteractionattrcode());
                        attr.setAttrvalue(attritem.getDefaultvalue());
                        attrList.add(attr);
                    }
                    mProblem.setAnswerAttrlist(attrList);
                    ChatUtil.toChat(AnswerActivity.this, mProblem.getConsultuserid() + Config.IM, mProblem);
                    // Finishing after the hand-off removes this screen, so going back from the
                    // chat does not return to the answer form.
                    AnswerActivity.this.finish();
                } else {
                    CustomToast.shortShow("回答内容不能为空！");
                }
            }
        });
    }
    
    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        // Responses to other requests are left to the base class; only the one whose task id
        // equals the stored detail-query serial updates the problem's attributes.
        if (taskid.equals(queryConsultDetailSerial)) {
            QueryConsultDetailResp resp = (QueryConsultDetailResp) responseBody;
            mProblem.setAttrlist(resp.getCrset().getAttrlist());
        }
    }
    
    /**
     * 查询咨询详情请求
     * 
     * @param item
     *            咨询信息
     */
    private void doQueryConsultDetailReq(ConsultObject item) {
        showProgressDialog();
        QueryConsultDetailReq answerReq = new QueryConsultDetailReq();
        QueryConsultDetailReq.Tagset tagset = new QueryConsultDetailReq.Tagset();
        tagset.setConsulteventid(item.getConsulteventid());
        tagset.setQueryserviceflag("1");
        answerReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(answerReq);
        // The serial returned by launchRequest is what updateSuccess compares task ids against.
        queryConsultDetailSerial = launchRequest(params, QueryConsultDetailResp.class);
    }
    
    @Override
    public void setTips(TextView tipTv) {
        tipTv.setText(mProblem.getConsultcontent());
    }
    
    @Override
    public String getActionType() {
        return ConsultUtil.getServicetype(mProblem.getConsulttype());
    }
    
    @Override
    public int getMaxInputNum() {
        return 200;
    }
}
