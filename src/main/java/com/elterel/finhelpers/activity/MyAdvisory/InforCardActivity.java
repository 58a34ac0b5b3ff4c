/*
 * Shows one user's business card, whose user id comes from the "UserId" intent extra, and lets the
 * viewer share it. On creation the views are bound and two independent requests are sent: one for
 * the card details and one for the user's statistics. updateSuccess sends each response to its own
 * views by comparing the task id with the stored serials. The card details set the photo, star
 * rating, names, contact lines, level badge and background. The statistics fill the service and
 * follower counts. The share button opens a ShareDialog for the shown user.
 */
package com.elterel.finhelpers.activity.MyAdvisory;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.dialog.ShareDialog;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.GetUserTargetStatisticReq;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.resp.GetUserTargetStatisticResp;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.RoleUtil;

public class InforCardActivity extends BaseActivity {

    private ShareDialog shareDialog;
    private String mUserid;
    private HeadView photoCdv;
    private RatingBar starMsv;
    private TextView zhNameTv;
    private TextView enNameTv;
    private TextView ageTv;
    private TextView telTv;
    private TextView industryTv;
    private TextView otherinfoTv;
    private TextView landlineTv;
    private TextView levelTv;
    /**
     * Card data from the latest card response; it is assigned and read only inside the card branch
     * of updateSuccess.
     */
    private QueryUserCardResp.Tagset resp;

    private LinearLayout parentLl;
    /**
     * Task id of the statistics request, compared against incoming task ids in updateSuccess.
     */
    private String getUserTargetStatistic;
    /**
     * Task id of the card request, compared against incoming task ids in updateSuccess.
     */
    private String queryUserCardSerial;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.myadvisory_inforcard_layout);
        setCustomTitle();
        setTitle("信息卡");
        initView();
        // initView runs first so every view field is already set when a response handler writes
        // into it.
        initData();
    }
    
    private void initView() {
        parentLl = (LinearLayout) findViewById(R.id.ll_parent);
        photoCdv = (HeadView) findViewById(R.id.dv_photo);
        starMsv = (RatingBar) findViewById(R.id.msv_star);
        zhNameTv = (TextView) findViewById(R.id.tv_name_ch);
        enNameTv = (TextView) findViewById(R.id.tv_name_en);
        ageTv = (TextView) findViewById(R.id.tv_age);
        telTv = (TextView) findViewById(R.id.tv_tel);
        industryTv = (TextView) findViewById(R.id.tv_industry);
        otherinfoTv = (TextView) findViewById(R.id.tv_otherinfo);
        landlineTv = (TextView) findViewById(R.id.tv_landline);
        levelTv = (TextView) findViewById(R.id.tv_level);
        landlineTv.setVisibility(View.VISIBLE);
        levelTv.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLl.getLayoutParams();
        // The card container's height is half the screen width, so a 1080-pixel-wide display gives
        // a 540-pixel-tall card.
        params.height = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
        parentLl.setLayoutParams(params);
        //分享名片
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// mUserid is read when the button is clicked, so it holds the id that initData
            	// took from the intent.
            	showShareDialog(mUserid);
            }
        });
    }
    
    private void initData() {
        mUserid = getIntent().getStringExtra("UserId");
        // The two requests are not chained; their responses can arrive in either order, and each
        // touches only its own views.
        doQueryUserCardReq(mUserid);
        doGetUserTargetStatisticReq(mUserid);
    }
    
    private void doQueryUserCardReq(String userid) {
        QueryUserCardReq infoReq = new QueryUserCardReq();
        QueryUserCardReq.Tagset tagset = new QueryUserCardReq.Tagset();
        tagset.setUserid(userid);
        infoReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(infoReq);
        queryUserCardSerial = launchRequest(params, QueryUserCardResp.class);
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
        // The base class handles the response first; then the task id chooses which views to fill.
        super.updateSuccess(taskid, response, responseBody);
        if (taskid.equals(queryUserCardSerial)) {
            QueryUserCardResp resp1 = (QueryUserCardResp)responseBody;
            resp = resp1.getTagset();
            AttachInfo attach = new AttachInfo();
            attach.setId(resp.getHeadpic());
            photoCdv.bindAttach(attach);
            // servicestar arrives as a string and is converted with StringUtil.getInteger, so the
            // rating shows whole stars.
            starMsv.setRating(StringUtil.getInteger(resp.getServicestar()));
            zhNameTv.setText(StringUtil.getDisplayNullText(resp.getUsername()));
            enNameTv.setText(StringUtil.getDisplayNullText(resp.getNickname()));
            // The age is a code, and its display name is looked up in the "AGE" dictionary.
            ageTv.setText(StringUtil.getDisplayNullText(DictitemDataUtil.getDictitem().getItemname("AGE", resp.getAge())));
            telTv.setText(StringUtil.getDisplayNullText(resp.getServnum()));
            otherinfoTv.setText(StringUtil.getDisplayNullText(resp.getEmail()));
            // One level value drives both the level text and the card background.
            RoleUtil.setLevel(levelTv, resp.getLevel());
            RoleUtil.setBusinesscardBg(parentLl, resp.getLevel());
            landlineTv.setText(StringUtil.getDisplayNullText(resp.getTelephone()));
            // Organisation, department and post are joined with single spaces into one line.
            industryTv.setText(StringUtil.getDisplayNullText(resp.getOrgname()) + " " + 
                    StringUtil.getDisplayNullText(resp.getDepartment()) + " " + 
                    StringUtil.getDisplayNullText(resp.getWorkpostname()));
        } else if (taskid.equals(getUserTargetStatistic)) {
            // These two count views are looked up each time a statistics response arrives, not in
            // initView.
            TextView tvServerNum = (TextView) findViewById(R.id.tv_server_num);
            TextView tvFansNum = (TextView) findViewById(R.id.tv_fans_num);
            // This local resp shadows the card field resp, so the stored card data is left
            // unchanged here.
            GetUserTargetStatisticResp.Tagset resp = ((GetUserTargetStatisticResp) responseBody).getTagset();
            tvServerNum.setText(resp.getServices());
            tvFansNum.setText(resp.getBefolloweds());
        }
    }
    
    //分享名片
  	private void showShareDialog(String userId) {
  		// The dialog receives the shown card's user id together with a display name built from the
  		// signed-in session user's username and nickname through ConsultUtil.
  		shareDialog = new ShareDialog(this, 2, userId, 
  				ConsultUtil.getDisplayName(AppSession.getUserTagset().getUsername(), AppSession.getUserTagset().getNickname()), 
  				false);
  		shareDialog.init();
  	}
}
