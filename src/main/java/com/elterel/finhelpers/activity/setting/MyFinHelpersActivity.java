/*
 * Shows the signed-in user's profile summary and activity counts. Name, star rating, avatar and
 * level come straight from AppSession's user tagset when the screen opens, and a
 * GetUserTargetStatisticReq is then sent for the same user. Its reply fills the question, answer,
 * service and follow counters in updateSuccess. Users with the change-role permission see the
 * service, follow and level rows; for everyone else the answer row is relabelled to show their
 * follow count.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.GetUserTargetStatisticReq;
import com.elterel.finhelpers.meta.resp.GetUserTargetStatisticResp;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.RoleUtil;


public class MyFinHelpersActivity extends BaseActivity implements View.OnClickListener {

    private HeadView photoDv;

    private TextView nameFev;

    private RatingBar starMsv;

    private TextView levelTv;

    /**
     * Task id of the statistics request, used to pick its reply out of updateSuccess.
     */
    private String getUserTargetStatistic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_myinfo_layout);
        setCustomTitle();
        setTitle("我的金融帮");

        initView();
        initData();
    }

    private void initView() {
        photoDv = (HeadView) findViewById(R.id.dv_photo);
        nameFev = (TextView) findViewById(R.id.fev_name);
        starMsv = (RatingBar) findViewById(R.id.msv_star);
        levelTv = (TextView) findViewById(R.id.tv_level);
    }

    private void initData() {
        nameFev.setText(AppSession.getUserTagset().getNickname());
        // The rating bar is set from the integer form of the stored star value returned by
        // StringUtil.getInteger.
        starMsv.setRating(StringUtil.getInteger(AppSession.getUserTagset().getMystar()));
        // The avatar is bound only when a head picture id exists.
        if (StringUtil.isNotEmpty(AppSession.getUserTagset().getHeadpic())) {
            AttachInfo attach = new AttachInfo();
            attach.setId(AppSession.getUserTagset().getHeadpic());
            photoDv.bindAttach(attach);
        }
        // The same level value drives both the level text and the background of levelTv.
        RoleUtil.setLevel(levelTv, AppSession.getUserTagset().getMylevel());
        RoleUtil.setBusinesscardSBg(levelTv, AppSession.getUserTagset().getMylevel());
        doGetUserTargetStatisticReq(AppSession.getUserid());
    }

    private void doGetUserTargetStatisticReq(String userid) {
        GetUserTargetStatisticReq infoReq = new GetUserTargetStatisticReq();
        GetUserTargetStatisticReq.Tagset tagset = new GetUserTargetStatisticReq.Tagset();
        tagset.setUserid(userid);
        tagset.setStatistictype("1");
        infoReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(infoReq);
        getUserTargetStatistic = launchRequest(params, GetUserTargetStatisticResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        if (taskid.equals(getUserTargetStatistic)) {
            // The counter views are looked up only when the statistics reply arrives, which is the
            // one place they are written.
            FromEditView questionNumFev = (FromEditView) findViewById(R.id.fev_question_num);
            FromEditView answerNumFev = (FromEditView) findViewById(R.id.fev_answer_num);
            FromEditView serviceNumFev = (FromEditView) findViewById(R.id.fev_service_num);
            FromEditView myfollowNumFev = (FromEditView) findViewById(R.id.fev_myfollow_num);
            FromEditView followmeNumFev = (FromEditView) findViewById(R.id.fev_followme_num);
            // The cast relies on the body being a GetUserTargetStatisticResp, which is the class
            // passed to launchRequest for this task id.
            GetUserTargetStatisticResp.Tagset resp = ((GetUserTargetStatisticResp) responseBody).getTagset();
            questionNumFev.setText(resp.getQuestions());
            // An empty answers value is shown as "0" instead of blank; the other counters are
            // written exactly as received.
            if (StringUtil.isEmpty(resp.getAnswers())) {
                answerNumFev.setText("0");
            } else {
                answerNumFev.setText(resp.getAnswers());
            }
            serviceNumFev.setText(resp.getServices());
            followmeNumFev.setText(resp.getBefolloweds());
            myfollowNumFev.setText(resp.getFollows());
            if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {
                findViewById(R.id.ll_service).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_mylevel).setVisibility(View.VISIBLE);
            } else {
                answerNumFev.setHint("我关注的");
                answerNumFev.setText(resp.getFollows());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Every click falls to the default branch and is ignored.
        switch (v.getId()) {
        default:
            break;
        }
    }
}
