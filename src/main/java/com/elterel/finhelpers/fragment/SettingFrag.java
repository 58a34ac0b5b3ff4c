/*
 * A profile and settings screen that shows the current user's nickname, star rating, level, bound
 * phone, organization and head photo. It reads these from AppSession on every onStart, so initView
 * must already have found the views through onInitView. Row taps open other activities, some for a
 * result, and onActivityResult updates the rows when they return. A user-card query refreshes the
 * views, AppSession and the local user database; its serial is kept in queryUserCardSerial so
 * updateSuccess can match the reply. Logout clears local user data and permissions, then opens the
 * login screen.
 */
package com.elterel.finhelpers.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.setting.AssignedActivity;
import com.elterel.finhelpers.activity.setting.BindTelActivity;
import com.elterel.finhelpers.activity.setting.BusinessCardActivity;
import com.elterel.finhelpers.activity.setting.FeedBackActivity;
import com.elterel.finhelpers.activity.setting.MyFinHelpersActivity;
import com.elterel.finhelpers.activity.setting.SettingActivity;
import com.elterel.finhelpers.activity.setting.UserInfoActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseFragment;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.dialog.ShareDialog;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.req.UserLogoutReq;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

public class SettingFrag extends BaseFragment implements View.OnClickListener ,SwitchRoleListener {
	private HeadView photoDv;
	private View arrawIv;
	private FromEditView settingFev;
	private FromEditView feedbackFev;
	private LinearLayout personinfoLl, otherLl, shareLl, shareFev;
	private FromEditView bindtelFev, assignedFev, businesscardFev, myfinfoFev;
	private TextView nameTv;
	private LinearLayout infoLl;
	private TextView levelTv;
	private RatingBar mystarTv;
	private TextView logoutBtn;
	/**
	 * Serial returned by launchRequest for the latest user-card query; updateSuccess handles only
	 * the response whose taskid equals it, so a reply to an older query is ignored once a newer
	 * one is launched.
	 */
	private String queryUserCardSerial;
	/**
	 * Stays null until the first user-card response arrives; the share row checks it.
	 */
	private QueryUserCardResp.Tagset resp;
	private String logoutSerial;
	/**
	 * Decides whether tapping the arrow opens user info or the login screen.
	 */
	private boolean isLogined = false;
	
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; CODE_BINDTEL
	 * serves both the bind-phone row and the organization row when no phone is bound.
	 */
	private final int CODE_BINDTEL = 1001;
	private final int CODE_ASSGIEND = 1002;

	private static final int REUQEST_SETTING = 999;

	public SettingFrag() {
	}

	@Override
	public void onInitView() {
		initView();
		setListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so returning from another activity re-reads AppSession into the
		// views.
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		photoDv = (HeadView) getView().findViewById(R.id.dv_head_photo);
		arrawIv = getView().findViewById(R.id.iv_arraw);
		settingFev = (FromEditView) getView().findViewById(R.id.fev_setting);
		feedbackFev = (FromEditView) getView().findViewById(R.id.fev_feedback);

		personinfoLl = (LinearLayout) getView().findViewById(R.id.ll_personinfo);
		otherLl = (LinearLayout) getView().findViewById(R.id.ll_other);
		shareLl = (LinearLayout) getView().findViewById(R.id.ll_share);

		bindtelFev = (FromEditView) getView().findViewById(R.id.fev_bindtel);
		assignedFev = (FromEditView) getView().findViewById(R.id.fev_assigned);
		businesscardFev = (FromEditView) getView().findViewById(R.id.fev_bussinesscard);

		myfinfoFev = (FromEditView) getView().findViewById(R.id.fev_myinfo);
		shareFev = (FromEditView) getView().findViewById(R.id.fev_share);

		nameTv = (TextView) getView().findViewById(R.id.tv_name);

		infoLl = (LinearLayout) getView().findViewById(R.id.ll_info);
		levelTv = (TextView) getView().findViewById(R.id.tv_level);
		mystarTv = (RatingBar) getView().findViewById(R.id.msv_user_star);
		logoutBtn = (TextView) getView().findViewById(R.id.btn_logout);

		// The fragment always starts in the logged-in layout; only the logout branch hides these
		// sections.
		isLogined = true;
		infoLl.setVisibility(View.VISIBLE);
		personinfoLl.setVisibility(View.VISIBLE);
		otherLl.setVisibility(View.VISIBLE);
		shareLl.setVisibility(View.VISIBLE);
		logoutBtn.setVisibility(View.VISIBLE);
	}

	private void initData() {
		nameTv.setText(AppSession.getUserTagset().getNickname());
		// The star value is held as a string and converted to an integer for the rating bar.
		mystarTv.setRating(StringUtil.getInteger(AppSession.getUserTagset().getMystar()));
		bindtelFev.setText(AppSession.getServnumber());
		
		// The photo is bound only when a head picture id exists; otherwise HeadView keeps whatever
		// it already shows.
		if (StringUtil.isNotEmpty(AppSession.getUserTagset().getHeadpic())) {
			AttachInfo info = new AttachInfo();
			info.setId(AppSession.getUserTagset().getHeadpic());
			photoDv.bindAttach(info);
		}
		// Only users with the change-role permission get the organization row filled; the other
		// role branches leave it unchanged.
		if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {// 服务客户经理
			assignedFev.setText(AppSession.getUserTagset().getOrgname());
		} else if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {// 零售单元经理
			
		} else if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_CERTIFIED_FAIL)) {// 渠道主管
			
		}
		// Both calls get the same level value: one sets the label's background and the other sets
		// its text.
		RoleUtil.setBusinesscardSBg(levelTv, AppSession.getUserTagset().getMylevel());
		RoleUtil.setLevel(levelTv, AppSession.getUserTagset().getMylevel());
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		arrawIv.setOnClickListener(this);
		bindtelFev.setOnClickListener(this);
		assignedFev.setOnClickListener(this);
		businesscardFev.setOnClickListener(this);
		shareFev.setOnClickListener(this);
		myfinfoFev.setOnClickListener(this);
		settingFev.setOnClickListener(this);
		feedbackFev.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public int getContentView() {
		return R.layout.setting_frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_arraw:// 进入设置个人信息
			if (isLogined) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
			} else {
				toLoging();
			}
			break;
		case R.id.fev_bindtel://客户经理绑定手机
			// Whatever the bind screen returns under CODE_BINDTEL goes to the phone row through
			// its "tel" extra.
			Intent intent = new Intent(getActivity(), BindTelActivity.class);
			intent.putExtra("fromtype", "bind");
			startActivityForResult(intent, CODE_BINDTEL);
			break;
		case R.id.fev_myinfo://我的财务助手
			intent = new Intent(getActivity(), MyFinHelpersActivity.class);
			startActivity(intent);
			break;
		case R.id.fev_bussinesscard://我的名片
			intent = new Intent(getActivity(), BusinessCardActivity.class);
			startActivity(intent);
			break;
		case R.id.fev_assigned://所属机构
			// Choosing an organization needs a bound phone; with none, the user is sent to phone
			// binding with fromtype "assigned" under CODE_BINDTEL, so the result updates the phone
			// row instead.
			if (StringUtil.isEmpty(AppSession.getServnumber())) {
				intent = new Intent(getActivity(), BindTelActivity.class);
				intent.putExtra("fromtype", "assigned");
				startActivityForResult(intent, CODE_BINDTEL);
			} else {
				intent = new Intent(getActivity(), AssignedActivity.class);
				startActivityForResult(intent, CODE_ASSGIEND);
			}
			break;
		case R.id.fev_setting://设置
			intent = new Intent(getActivity(), SettingActivity.class);
			// A RESULT_OK from SettingActivity makes onActivityResult open the login screen and
			// finish the host activity.
			startActivityForResult(intent, REUQEST_SETTING);
			break;
		case R.id.fev_feedback://意见反馈
			intent = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.fev_share://分享名片
			// The display name comes from resp, the last user-card response, not from AppSession.
			// Until a response has arrived, the tap requests the user card instead.
			if (resp == null) {
				doQueryUserCardReq(AppSession.getUserid());
				break;
			}
			new ShareDialog(getActivity(), 0, ConsultUtil.getDisplayName(resp.getUsername(), resp.getNickname()), true).init();
			break;
		case R.id.btn_logout://登出
			// The logout request is built before local data is cleared and reads the user id from
			// AppSession at that moment.
			isLogined = false;
			nameTv.setText("登录/注册");
			infoLl.setVisibility(View.GONE);
			personinfoLl.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
			doLogoutReq();
			UserDataUtil.getUserDB().deleteUserInfo();
			UserDataUtil.getUserDB().deleteUserRight();
			UserDataUtil.getUserDB().deleteUserRole();
			PreferenceUtils.clearPreference(getActivity());
			// The host is finished before login starts, and getActivity is still used afterward
			// for the MainActivity check.
			getActivity().finish();
			startActivity(new Intent(getActivity(),LoginActivity.class));
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).logout();
			}
			// The permission checks in this fragment read the same collection that is emptied
			// here, and the role is reset to "1".
			RoleUtil.changeRole("1");
			PermissionManager.getPermissions().clear();
			break;
		default:
			break;
		}
	}
	
	private void doLogoutReq(){
		UserLogoutReq logoutReq = new UserLogoutReq();
		UserLogoutReq.Tagset body = new UserLogoutReq.Tagset();
		body.setUserid(AppSession.getUserid());
		logoutReq.setTagset(body);
		RequestParams params = new RequestParamsCrm(logoutReq);
		// Passes null where the user-card query passes a response class; the serial is kept in
		// logoutSerial.
		logoutSerial = launchRequest(params, null);
	}

	private void doQueryUserCardReq(String userid) {
		QueryUserCardReq infoReq = new QueryUserCardReq();
		QueryUserCardReq.Tagset body = new QueryUserCardReq.Tagset();
		body.setUserid(userid);
		infoReq.setTagset(body);
		RequestParams params = new RequestParamsCrm(infoReq);
		// The serial is stored so updateSuccess can tell this reply apart from other requests made
		// by the fragment.
		queryUserCardSerial = launchRequest(params, QueryUserCardResp.class);
	}

	private void toLoging() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Responses with other task ids go only to the base class handler.
		if (taskid.equals(queryUserCardSerial)) {
			// Collects the columns written to the user's database row by updateUser at the end of
			// this branch.
			ContentValues values = new ContentValues();
			resp = ((QueryUserCardResp) responseBody).getTagset();
			nameTv.setText(resp.getNickname());
			bindtelFev.setText(resp.getServnum());
			values.put("nickname", resp.getNickname());
			values.put("servnum", resp.getServnum());
			values.put("orgcode", resp.getOrgcode());
			values.put("orgname", resp.getOrgname());
			values.put("username", resp.getUsername());
			values.put("headpic", resp.getHeadpic());//头像
			if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {// 服务客户经理
				assignedFev.setText(resp.getOrgname());
			} else if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {// 零售单元经理
				
			} else if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_CERTIFIED_FAIL)) {// 渠道主管
				
			}
			
			// The head picture is copied into AppSession only when non-empty, so the next initData
			// shows the same photo.
			if (StringUtil.isNotEmpty(resp.getHeadpic())) {
				AttachInfo info = new AttachInfo();
				info.setId(resp.getHeadpic());
				photoDv.bindAttach(info);
				AppSession.getUserTagset().setHeadpic(resp.getHeadpic());
			}
				// The star source depends on the role: servicestar with the change-role
				// permission, consultstar otherwise. The same value goes to the rating bar, the
				// "mystar" column and AppSession.
				if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {// 服务客户经理
					mystarTv.setRating(StringUtil.getInteger(resp.getServicestar()));
					values.put("mystar", resp.getServicestar());// 我的服务星级
					AppSession.getUserTagset().setMystar(resp.getServicestar());
				} else {
					mystarTv.setRating(StringUtil.getInteger(resp.getConsultstar()));
					values.put("mystar", resp.getConsultstar());// 我的服务星级
					AppSession.getUserTagset().setMystar(resp.getConsultstar());
				}	
			values.put("mylevel", resp.getLevel());// 我的等级
			RoleUtil.setBusinesscardSBg(levelTv, resp.getLevel());
			RoleUtil.setLevel(levelTv, resp.getLevel());
			// The row is keyed by the AppSession user id, which is the id the query was sent with.
			UserDataUtil.getUserDB().updateUser(AppSession.getUserid(), values);
		}
	}
	
	/* 回调数据处理*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates a row; a cancelled screen leaves the display as it was. On OK,
		// data is expected to carry the "tel" extra.
		if (requestCode == CODE_BINDTEL && resultCode == Activity.RESULT_OK) {
			bindtelFev.setText(data.getStringExtra("tel"));
		}  else if (requestCode == CODE_ASSGIEND && resultCode == Activity.RESULT_OK) {
			// After choosing an organization, the phone row is re-read from AppSession and passed
			// through StringUtil.replaceTel.
			bindtelFev.setText(StringUtil.replaceTel(AppSession.getServnumber()));
			// Users without the change-role permission get the organization row cleared.
			if (!PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {// 非服务客户经理
				assignedFev.setText("");
			}
		} else if (requestCode == REUQEST_SETTING && resultCode == Activity.RESULT_OK) {
			// Login is started before the host activity finishes.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}
	
	@Override
	public void onSwitchRole(boolean isService) {
		// The isService flag is not read; the new user card supplies a star value chosen by the
		// current permissions.
		doQueryUserCardReq(AppSession.getUserid());
	}
}
