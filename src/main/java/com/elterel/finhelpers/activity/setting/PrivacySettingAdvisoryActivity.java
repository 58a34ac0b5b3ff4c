/*
 * Previews the user's business card and lets them choose whether the name and phone number are
 * masked before saving. The card data arrives as a QueryUserCardResp.Tagset under the "info" extra
 * and fills the avatar, star rating, level background and text fields. Each of the two
 * SlideButtons flips one field between masked and plain text and records a show flag on its
 * matching Privacy object. The title bar's right button sends both Privacy objects in one
 * SetcardPrivacyReq, and any successful reply sets RESULT_OK and closes the screen.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.SlideButton;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.SetcardPrivacyReq;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingAdvisoryActivity extends BaseActivity
{

    private LinearLayout parentLl;

    private HeadView photoCdv;

    private RatingBar starMsv;

    private TextView nameTv;

    private TextView telTv;

    private SlideButton nameSb;

    private SlideButton telSb;

    /**
     * Card data from the launching intent. The switch listeners read the raw name and number from
     * it to rebuild the displayed text.
     */
    private QueryUserCardResp.Tagset info;

    /**
     * Privacy entry for the name field, created once, changed by the name switch listener, and
     * sent as is when the user saves.
     */
    private SetcardPrivacyReq.Crset.Privacy namePrivacy = new SetcardPrivacyReq.Crset.Privacy();

    /**
     * Privacy entry for the phone field, handled the same way as namePrivacy.
     */
    private SetcardPrivacyReq.Crset.Privacy telPrivact = new SetcardPrivacyReq.Crset.Privacy();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_privacyset_advisory_frag);
        setCustomTitle();
        setTitle("隐私设置");

        initView();
        initData();
        setListener();
    }

    private void initView()
    {

        parentLl = (LinearLayout) findViewById(R.id.ll_parent);
        photoCdv = (HeadView) findViewById(R.id.dv_photo);
        starMsv = (RatingBar) findViewById(R.id.msv_star);
        nameTv = (TextView) findViewById(R.id.tv_name);
        telTv = (TextView) findViewById(R.id.tv_tel);
        nameSb = (SlideButton) findViewById(R.id.sbn_save_name);
        telSb = (SlideButton) findViewById(R.id.sbn_save_tel);

    }

    private void initData()
    {
        // The "info" extra is dereferenced immediately, so the caller must supply it.
        info = (QueryUserCardResp.Tagset) getIntent().getSerializableExtra("info");
        AttachInfo attach = new AttachInfo();
        attach.setId(info.getHeadpic());
        photoCdv.bindAttach(attach);
        starMsv.setRating(StringUtil.getInteger(info.getServicestar()));

        RoleUtil.setBusinesscardBg(parentLl, info.getLevel());
        // The initial text goes through getDisplayText, whereas the switches later show either the
        // masked form or the raw value.
        nameTv.setText(StringUtil.getDisplayText(info.getUsername()));
        telTv.setText(StringUtil.getDisplayText(info.getServnum()));

        namePrivacy.setPrivacytable("");
        namePrivacy.setPrivacyfield("");
        telPrivact.setPrivacytable("");
        telPrivact.setPrivacyfield("");
    }

    private void doPrivacyReq()
    {
        showProgressDialog();
        SetcardPrivacyReq req = new SetcardPrivacyReq();
        SetcardPrivacyReq.Tagset tagset = new SetcardPrivacyReq.Tagset();
        tagset.setUserid(AppSession.getUserid());
        // The list always holds the name entry first and the phone entry second.
        tagset.setCardtype("1");

        SetcardPrivacyReq.Crset crset = new SetcardPrivacyReq.Crset();
        List<SetcardPrivacyReq.Crset.Privacy> privacyList = new ArrayList<SetcardPrivacyReq.Crset.Privacy>();
        privacyList.add(namePrivacy);
        privacyList.add(telPrivact);
        crset.setPrivacylist(privacyList);
        req.setTagset(tagset);
        req.setCrset(crset);
        RequestParams params = new RequestParamsCrm(req);
        // The task id is not kept, because updateSuccess closes the screen on any successful
        // reply.
        launchRequest(params, null);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody)
    {
        super.updateSuccess(taskid, response, responseBody);
        // The caller receives RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();
    }

    private void setListener()
    {

        nameSb.SetOnChangedListener(new SlideButton.OnChangedListener()
        {

            @Override
            public void onChanged(boolean isCheck)
            {

                // Checked masks the name with replaceName and sets show flag "1"; unchecked
                // restores the raw name and sets "2". Only the flag is sent to the server, so the
                // text shown here is just a preview.
                if (isCheck)
                {
                    nameTv.setText(StringUtil.replaceName(info.getUsername()));
                    namePrivacy.setShowflag("1");
                }
                else
                {
                    nameTv.setText(info.getUsername());
                    namePrivacy.setShowflag("2");
                }
            }

        });
        telSb.SetOnChangedListener(new SlideButton.OnChangedListener()
        {

            @Override
            public void onChanged(boolean isCheck)
            {

                // Same rule as the name switch, applied to the phone number and masked with
                // replaceTel.
                if (isCheck)
                {
                    telTv.setText(StringUtil.replaceTel(info.getServnum()));
                    telPrivact.setShowflag("1");
                }
                else
                {
                    telTv.setText(info.getServnum());
                    telPrivact.setShowflag("2");
                }
            }

        });
        Button topRightBtn = getTitleHelper().getRightButton();
        // Clears the right button's background and shows it as a text button labelled with the
        // comm_done string.
        topRightBtn.setBackgroundResource(0);
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setText(getResources().getString(R.string.comm_done));

        // Saving happens only here, so toggling the switches on their own sends nothing.
        topRightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                doPrivacyReq();
            }
        });
    }

}
