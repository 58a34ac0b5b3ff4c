/*
 * Lets the user pick a financial institution. On open it reads the currently chosen code from the
 * intent, passes it to the adapter, and requests the institution list under parent code "10"; the
 * reply fills the list in updateSuccess. Tapping a row opens SubbranchActivity for that
 * institution. When that screen returns RESULT_OK, its result intent is handed straight back to
 * this screen's caller and this screen closes.
 */
package com.elterel.finhelpers.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.setting.OrganizationChooseAdapter;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.QueryFinancialinstitutionReq;
import com.elterel.finhelpers.meta.resp.QueryFinancialinstitutionResp;

public class OrganizationChooseActivity extends BaseListActivity {

    private OrganizationChooseAdapter adapter;

    private QueryFinancialinstitutionResp.Crset.Institution institution;

    private String quryWorkPostSerial;

    /**
     * Intent extra key carrying the code of the institution the caller has already chosen.
     */
    public static final String DATA_CHECKEDCODE = "checkedcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_industry_layout);
        setCustomTitle();
        setTitle("机构");
        
        institution = (QueryFinancialinstitutionResp.Crset.Institution) getIntent().getSerializableExtra("organization");
        String checkedcode = getIntent().getStringExtra(DATA_CHECKEDCODE);
        // adapter is assigned only in setAdapter, so this line relies on the base list activity
        // having called setAdapter before this point.
        adapter.setCheckedcode(checkedcode);
        doQueryWorkpost("10");
    }

    private void doQueryWorkpost(String parentcode) {
        showProgressDialog();
        QueryFinancialinstitutionReq req = new QueryFinancialinstitutionReq();
        QueryFinancialinstitutionReq.Tagset tagset = new QueryFinancialinstitutionReq.Tagset();
        tagset.setParentcode(parentcode);
        req.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(req);
        quryWorkPostSerial = launchRequest(params, QueryFinancialinstitutionResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        // The reply replaces the adapter's whole list with the returned institutions and then
        // refreshes the view.
        if (quryWorkPostSerial.equals(taskid)) {
            adapter.setList(((QueryFinancialinstitutionResp) responseBody).getCrset().getInstitutionlist());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(OrganizationChooseActivity.this, SubbranchActivity.class);
        // The adapter index is the list position minus one, so list position 1 maps to adapter
        // item 0.
        intent.putExtra("organization", adapter.getItem(position - 1));
        // Request code 1 is the only one that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    public void setAdapter() {
        adapter = new OrganizationChooseAdapter(this);
        getFinListView().setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or non-OK result leaves this screen open so another institution can be
            // picked.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK,data);
                finish();
            }
        
    }
}
