/*
 * Fetches the current user's card from the server and shows it in one or two BusinessCardFrag
 * instances, depending on a permission. The query is sent each time the screen starts. The
 * response is turned straight into fragments placed in the layout's containers.
 */
package com.elterel.finhelpers.activity.setting;

import android.os.Bundle;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseFragmentActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.fragment.setting.BusinessCardFrag;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.util.FragmentUtil;
import com.elterel.finhelpers.util.PermissionManager;

/**
 * 名片
 *
 */
public class BusinessCardActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestCustomTitle();
		setContentView(R.layout.setting_businesscard_layout);

		setCustomTitle();

		setTitle("名片");

		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Running on every onStart means returning to this screen reloads the card.
		doQueryUserCardReq();
	}

	private void doQueryUserCardReq() {
		QueryUserCardReq infoReq = new QueryUserCardReq();
		QueryUserCardReq.Tagset tagset = new QueryUserCardReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		infoReq.setTagset(tagset);

		RequestParams params = new RequestParamsCrm(
				infoReq);
		launchRequest(params, QueryUserCardResp.class);
	}

	private void initView() {

	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// The task id is not checked, because this is the only request the activity launches, so
		// every body is cast to QueryUserCardResp.
		QueryUserCardResp.Tagset resp = ((QueryUserCardResp)responseBody).getTagset();
		
		// With the change-role permission, both containers are filled: consult gets a fragment
		// with isShowAdvisory false, and service gets one with no arguments. Without the
		// permission, only consult is filled.
		if(PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)){
			BusinessCardFrag frag=new BusinessCardFrag(resp);
			Bundle bundle=new Bundle();
			bundle.putBoolean("isShowAdvisory", false);
			frag.setArguments(bundle);
			FragmentUtil.setFragment(this, R.id.ll_container_consult, frag );
			FragmentUtil.setFragment(this, R.id.ll_container_service, new BusinessCardFrag(resp));
		}else{
			BusinessCardFrag frag=new BusinessCardFrag(resp);
			Bundle bundle=new Bundle();
			bundle.putBoolean("isShowAdvisory", false);
			frag.setArguments(bundle);
			FragmentUtil.setFragment(this, R.id.ll_container_consult, frag);
		}
		
	}
	
}
