/*
 * Shows three full-screen guide images in a ViewPager and, once the close button is pressed on the
 * last page, decides from saved preferences where to go next. With a service account but no saved
 * password it opens MainActivity directly; with both it logs in first, going to MainActivity on
 * success or LoginActivity on HTTP failure; otherwise it opens LoginActivity. Navigation runs
 * through two Runnables posted on mHandler, and each starts its target and then finishes this
 * activity.
 */
package com.elterel.finhelpers.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	//请求网络标识
	private String userLoginSerial;
	
	private ViewPager vfGuide;
	/**
	 * Holds exactly the three page views; GuideAdapter indexes it by position, so its size must
	 * match getCount.
	 */
	public List<View> mListViews=new ArrayList<View>();
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		// Created in onCreate, so the posted Runnables run on the main thread.
		mHandler = new Handler();
		vfGuide = (ViewPager) findViewById(R.id.vp_guide);
		View ivGuideOne=new View(this);
		ivGuideOne.setBackgroundResource(R.drawable.guide_1);
		mListViews.add(ivGuideOne);
		View ivGuideTwo=new View(this);
		ivGuideTwo.setBackgroundResource(R.drawable.guide_2);
		mListViews.add(ivGuideTwo);
		View ivGuideThr=new View(this);
		ivGuideThr.setBackgroundResource(R.drawable.guide_3);
		mListViews.add(ivGuideThr);
		vfGuide.setAdapter(new GuideAdapter());
		View close = findViewById(R.id.btn_close);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the third page (index 2) reacts; on earlier pages the button does nothing.
				if (vfGuide.getCurrentItem() == 2) {
					nextStep();
				}
			}
		});
		
	}
	
	/**
	 * @Description 进入应用主界面或登录界面
	 */
	protected void nextStep() {
		PermissionManager.initPermissions();
		// Permissions are loaded before the check; holding the service permission switches the
		// role to "2".
		if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
			RoleUtil.changeRole("2");
		}
		String password = PreferenceUtils.getPrefString(GuideActivity.this, "password", "");
		String serpassword = PreferenceUtils.getPrefString(GuideActivity.this, "ser_password", "");
		String serAccount = PreferenceUtils.getPrefString(GuideActivity.this, "ser_account", "");
		// The branch depends on the saved "password" and "ser_account" values, while the login
		// request itself sends "ser_password".
		if(StringUtil.isEmpty(password)&&StringUtil.isNotEmpty(serAccount)){
			mHandler.postDelayed(gotoMainAct, 150);
		}else if(StringUtil.isNotEmpty(password)&&StringUtil.isNotEmpty(serAccount)){
			doUserLoginReq(serAccount,serpassword);
		}else{
			mHandler.postDelayed(gotoLoginAct, 150);
		}
	}
	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if(taskid.equals(userLoginSerial)){
			// Navigation is queued first but runs 150 ms later on the same thread, after the user
			// saved below is in the database that gotoMainAct reads.
			mHandler.postDelayed(gotoMainAct, 150);
			UserLoginResp resp=(UserLoginResp) responseBody;
			// The decrypted random code from the reply is stored as the "password" preference,
			// which nextStep checks on the next launch.
			String mPassword = EncryptInterface.desUnEncryptData(resp.getTagset().getImrandomcode());
			UserDataUtil.getUserDB().saveUser(resp);
			PreferenceUtils.setPrefString(this, "password", mPassword);
			
			// Updates the roster row whose jid is "admin" plus Config.IMURL, setting its
			// roster_head column.
			ContentValues values = new ContentValues();
			values.put("roster_jid", "admin" + Config.IMURL);
			values.put("roster_head", "999");
			getContentResolver().update(ChatProvider.ROSTER_URI, values,
					"roster_jid='admin" + Config.IMURL + "'", null);
		}
	}
	
	@Override
	public void updateHttpFail(String taskid) {
		super.updateHttpFail(taskid);
		if(taskid.equals(userLoginSerial)){
			// A failed login falls back to the login screen with no delay.
			mHandler.postDelayed(gotoLoginAct, 0);
		}
	}
	
	/**
	 * 登陆界面
	 */
	Runnable gotoLoginAct = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(GuideActivity.this, LoginActivity.class));
			finish();
		}
	};
	
	/**
	 * 首页界面
	 */
	Runnable gotoMainAct = new Runnable() {
		@Override
		public void run() {
			// Loads the user saved in the local database into AppSession, then reloads permissions
			// and reapplies the service-role switch before opening MainActivity.
			UserLoginResp resp = UserDataUtil.getUserDB().getUserInfo();
			AppSession.setUserTagset(resp.getTagset());
			AppSession.setUserCrset(resp.getCrset());
			PermissionManager.initPermissions();
			if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
				RoleUtil.changeRole("2");
			}
			
			startActivity(new Intent(GuideActivity.this,MainActivity.class));
			finish();
		}
	};
	
	/**
	 * 引导页适配器
	 *
	 */
	public class GuideAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Fixed at three to match the views in mListViews.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page to the pager itself and returns the same view, so isViewFromObject
			// matches the page by identity.
			vfGuide.addView(mListViews.get(position));
			return mListViews.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			vfGuide.removeView(mListViews.get(position));
		}
	}	
	
	private void doUserLoginReq(String account,String password){
		UserLoginReq userLoginReq = new UserLoginReq();
		UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();
		// Login type "10" sends the account as servnum, and autologin carries the current
		// AppSession user id.
		tagset.setLogintype("10");
		tagset.setServnum(account);
		tagset.setPassword(password);
		tagset.setAutologin(AppSession.getUserid());
		userLoginReq.setTagset(tagset);//设置登录信息
		RequestParams params = new RequestParamsCrm(userLoginReq);
		userLoginSerial = launchRequest(params, UserLoginResp.class);
	}
}
