/*
 * Lets the signed-in user search for other users by a typed key and open the information card of a
 * chosen result. Submitting through the search bar sends one paged user lookup and keeps its task
 * id. Only the response matching that id fills the adapter, reveals the list and hides the tip
 * view. Tapping a row passes that row's user id to InforCardActivity under the "UserId" extra.
 */
package com.elterel.finhelpers.activity.MyAdvisory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.advisory.AddAdvisorySearchAdapter;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BasePageListActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.req.FindUserReq;
import com.elterel.finhelpers.meta.resp.FindUserResp;
import com.elterel.finhelpers.ui.SearchBar;

/**
 * 我的关注页面
 */
public class AddAdvisoryActivity extends BasePageListActivity {
    
    /**
     * Created and attached in setAdapter, then refilled with each matching search response in
     * onUpdateSuccess.
     */
    private AddAdvisorySearchAdapter atentionSearchAdapter;
    /**
     * Task id of the newest search; each search overwrites it, so a late response from an earlier
     * search no longer matches and is ignored.
     */
    private String atentionSearchSerial;
    private View tvTip;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.myadvisory_add_layout);
        setCustomTitle();

        new SearchBar(this, new SearchBar.OnSearchListener() {

            @Override
            public void onSearch(String key) {
                // An empty key never reaches the network; the user gets a toast instead.
                if (StringUtil.isNotEmpty(key)) {
                    doFindUserReq(key);
                } else {
                    CustomToast.shortShow("搜索内容不能为空");
                }

            }
        });

        setTitle("我的关注");
        tvTip = findViewById(R.id.tv_tip);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(AddAdvisoryActivity.this, InforCardActivity.class);
        // The click position is shifted down by one before the adapter lookup, so position 1 reads
        // adapter item 0.
        intent.putExtra("UserId", atentionSearchAdapter.getItem(position - 1).getUserid());
        startActivity(intent);
    };

    @Override
    public void setAdapter() {
        atentionSearchAdapter = new AddAdvisorySearchAdapter(this);
        getFinListView().setAdapter(atentionSearchAdapter);
        // The list stays hidden until the first matching search response makes it visible.
        getFinListView().setVisibility(View.GONE);
    }
    
    private void doFindUserReq(String servnum) {
        showProgressDialog();
        FindUserReq findUserReq = new FindUserReq();
        FindUserReq.Tagset tagset = new FindUserReq.Tagset();
        // Only page 1 with up to 20 results is requested; this class asks for no further pages.
        tagset.setQuerytype("3");
        tagset.setUserid(AppSession.getUserid());
        tagset.setServnum(servnum);
        tagset.setPagenum("1");
        tagset.setPagesize("20");
        findUserReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(findUserReq);
        atentionSearchSerial = launchPageRequest(params, FindUserResp.class);
    }
    
    @Override
    protected void onUpdateSuccess(String taskid, Object responseBody) {
        if (taskid.equals(atentionSearchSerial)) {
            getFinListView().setVisibility(View.VISIBLE);
            FindUserResp resp = (FindUserResp) responseBody;
            atentionSearchAdapter.setList(resp.getCrset().getUserlist());
            // Once results arrive the tip view is hidden and stays hidden for later searches.
            tvTip.setVisibility(View.GONE);
            atentionSearchAdapter.notifyDataSetChanged();
        }
    }
}
