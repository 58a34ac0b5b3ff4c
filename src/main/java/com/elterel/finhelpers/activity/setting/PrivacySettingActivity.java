/*
 * Lists the signed-in user's card privacy entries. On open it queries the user's privacy settings.
 * In updateSuccess it filters the returned list by the "isServer" intent flag and by each entry's
 * infonature, then hands the result to the adapter. Rows do nothing when tapped, and the adapter
 * is created in setAdapter, which the base list activity is relied on to call.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.setting.PrivacySetAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.req.QueryCardPrivacyReq;
import com.elterel.finhelpers.meta.resp.QueryCardPrivacyResp;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingActivity extends BaseListActivity {

    private PrivacySetAdapter adapter;
    
    /**
     * Task id of the privacy query, matched in updateSuccess.
     */
    private String qrycardPrivacySerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_privacyset_layout);
        setCustomTitle();
        setTitle("隐私设置");

        initView();
        initData();
    }

    private void initView() {

    }

    private void initData() {
        doQuerycardprivacyReq();
    }
    
    private void doQuerycardprivacyReq() {
        showProgressDialog();
        QueryCardPrivacyReq req = new QueryCardPrivacyReq();

        QueryCardPrivacyReq.Tagset tagset = new QueryCardPrivacyReq.Tagset();
        tagset.setUserid(AppSession.getUserid());
        req.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(req);
        qrycardPrivacySerial = launchRequest(params, QueryCardPrivacyResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        if (taskid.equals(qrycardPrivacySerial))
        {
            // A fresh list is built on every reply, so the adapter only ever holds the latest
            // filtered set.
            List<QueryCardPrivacyResp.Crset.PrivacyList> infoList = new ArrayList<QueryCardPrivacyResp.Crset.PrivacyList>();
            for (QueryCardPrivacyResp.Crset.PrivacyList privacyinfo : ((QueryCardPrivacyResp) responseBody).getCrset().getPrivacylist())
            {
                String infonature = privacyinfo.getInfonature();
                // With isServer true, entries whose infonature is "2" or "0" are kept; otherwise
                // entries with "1" or "0" are kept. In both cases entries with empty privacyinfo
                // are dropped. For example, an entry with infonature "1" and non-empty text
                // appears only when the flag is false or absent, since its default is false.
                if (getIntent().getBooleanExtra("isServer", false))
                {
                    if (("2".equals(infonature) || "0".equals(infonature))
                            && StringUtil.isNotEmpty(privacyinfo.getPrivacyinfo()))
                    {
                        infoList.add(privacyinfo);
                    }
                }
                else
                {
                    if (("1".equals(infonature) || "0".equals(infonature))
                            && StringUtil.isNotEmpty(privacyinfo.getPrivacyinfo()))
                    {
                        infoList.add(privacyinfo);
                    }
                }
            }
            adapter.setList(infoList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a row has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void setAdapter() {
        adapter = new PrivacySetAdapter(this);
        getFinListView().setAdapter(adapter);
        // Removes the row divider from the list.
        getFinListView().setDivider(null);
    }
}
