/*
 * Builds the form where a bank employee enters their enrollment details. In onCreate it sends a
 * request for the current user's service-party record, and updateSuccess copies the reply into the
 * form rows and into the institution, post and department fields. Each tappable row opens an
 * editor or chooser for a result, and onActivityResult checks the returned value before it
 * overwrites the row and the matching state. The title-bar "next" button reads that state to build
 * a ServicePartyAuthReq.Tagset, then starts AssignUploadActivity with request code 1. When that
 * screen returns OK, this activity finishes with OK too.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.req.QueryServicePartyInfoReq;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;
import com.elterel.finhelpers.meta.resp.QueryFinancialinstitutionResp;
import com.elterel.finhelpers.meta.resp.QueryServicePartyInfoResp;
import com.elterel.finhelpers.meta.resp.QueryWorkpostResp;
import com.elterel.finhelpers.ui.view.FromEditView;

/***
 * 银行人员入驻信息填写
 */
public class AssignedActivity extends BaseActivity implements OnClickListener {

	/**
	 * These request codes tell onActivityResult which editor or chooser is replying. They must
	 * stay distinct from each other and from 1, which is the request code for the upload screen.
	 */
	private final int CHOOSE_ORGANIZATION_CODE = 1001;
	private final int CHOOSE_JOBS_CODE = 1002;
	private final int TELPHONE_CODE = 1003;
	private final int MAIL_CODE = 1004;
	private final int CERT_CODE = 1005;
	private final int NAME_CODE = 1006;

	private FromEditView telFev, realnamelFev, certFev, organizationFev,jobsFev, landlineFev,mailFev,areaFev;
	/**
	 * Stays null until the service-party query replies, so the next button and the name editor do
	 * nothing before then.
	 */
	private QueryServicePartyInfoResp.Tagset mTagset;
	/**
	 * Task id returned by launchRequest, which updateSuccess compares against to recognise the
	 * reply to the service-party query.
	 */
	private String queryInfoSerial;
	/**
	 * Comes from the server record first and is replaced by the organization chooser's result; the
	 * next button reads its code and name.
	 */
	private QueryFinancialinstitutionResp.Crset.Institution institution;// 机构
	private QueryWorkpostResp.Crset.Post post;// 岗位
	/**
	 * Sub-branch text that is shown after the institution name and sent as the department.
	 */
	private String department;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestCustomTitle();
		setContentView(R.layout.setting_assigned_layout);
		setCustomTitle();
		setTitle("银行人员入驻");
		initView();
		initData();
		setListener();
		// Sent only after the views are bound, because the reply handler writes into them.
		this.doQryUserInfoReq();
	}

	/**
	 * 查询服务方信息
	 */
	private void doQryUserInfoReq() {
		showProgressDialog();
		QueryServicePartyInfoReq userInfoReq = new QueryServicePartyInfoReq();
		QueryServicePartyInfoReq.Tagset tagset = new QueryServicePartyInfoReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		userInfoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(userInfoReq);
		// The serial is stored so that replies to other tasks can be told apart in updateSuccess.
		queryInfoSerial = launchRequest(params, QueryServicePartyInfoResp.class);
	}


	private void initView() {
		telFev = (FromEditView) findViewById(R.id.fev_tel);
		realnamelFev = (FromEditView) findViewById(R.id.fev_realname);
		certFev = (FromEditView) findViewById(R.id.fev_cert);
		organizationFev = (FromEditView) findViewById(R.id.fev_organization);
		jobsFev = (FromEditView) findViewById(R.id.fev_jobs);
		areaFev = (FromEditView) findViewById(R.id.fev_area);
		landlineFev = (FromEditView) findViewById(R.id.fev_landline);
		mailFev = (FromEditView) findViewById(R.id.fev_mail);

		// 自定义标题
		Button topRightBtn = getTitleHelper().getRightButton();
		// Resource id 0 clears the background, so the button shows as plain text.
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(getResources().getString(R.string.comm_next));
		topRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row-text check runs first and shows its own toast. The nested checks below
				// then test the underlying fields, each showing one toast at the first failure.
				if (mTagset != null && !isValueEmpty()) {
					Intent intent = new Intent(AssignedActivity.this,
							AssignUploadActivity.class);
					// The tagset is filled step by step, and the photo upload screen starts only if
					// every check passes. On any failure nothing is sent.
					ServicePartyAuthReq.Tagset tagset = new ServicePartyAuthReq.Tagset();
					// 验证正确性
					if (StringUtil.isEmpty(mTagset.getRealname())) {
						   // The name comes from mTagset, not from the row, because the row
						   // displays the masked form produced by replaceName.
						   CustomToast.shortShow("请填写姓名");   
					} else {
						tagset.setRealname(mTagset.getRealname());
						// 验证
						if (StringUtil.isEmpty(certFev.getText())) {
							CustomToast.shortShow("请填写工号");   
						} else {
							tagset.setEmployeeid(certFev.getText());
							// 验证
							if (institution != null
									&& null != institution
									&& !StringUtil.isEmpty(institution
											.getInstitutioncode())) {
								tagset.setOrgcode(institution
										.getInstitutioncode());
								intent.putExtra("orgname", institution
										.getInstitutioncode());
								tagset.setOrgname(institution
										.getInstitutionname());
								tagset.setDepartment(department);

								// 验证
								if (post != null && null != post
										&& !StringUtil.isEmpty(post.getPostcode())) {
									tagset.setWorkpost(post.getPostcode());
									tagset.setWorkpostname(post.getPostname());
									// 验证
									if (StringUtil.isEmpty(landlineFev.getText())) {
										   CustomToast.shortShow("请填写办公座机");   
									} else {
										tagset.setTelephone(landlineFev.getText());
										// 验证
										if (StringUtil.isEmpty(mailFev.getText())) {
											   CustomToast.shortShow("请填写办公邮箱");   
										} else {
											tagset.setEmail(mailFev.getText());
											tagset.setServicearea("001"); 
											// The card and badge images are carried over unchanged
											// from the server record.
											tagset.setCardpositive(mTagset
													.getCardpositive());
											tagset.setCardopposite(mTagset
													.getCardopposite());
											tagset.setBadgeopposite(mTagset
													.getBadgeopposite());
											tagset.setBadgepositive(mTagset
													.getBadgepositive());
											intent.putExtra(
													"tagset",
													tagset);
											// Request code 1 makes this screen close itself when
											// the upload screen returns OK.
											startActivityForResult(intent, 1);
										}
									}
								} else {
									   CustomToast.shortShow("请填写工作岗位");   
								}
							} else {
								   CustomToast.shortShow("请填写机构信息");   
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true at the first empty row; organization is checked before job, so at most one
	 * toast appears.
	 */
	private boolean isValueEmpty() {
		if (StringUtil.isEmpty(organizationFev.getText())) {
			   CustomToast.longShow("请填写机构名称");   
			return true;
		} else if (StringUtil.isEmpty(jobsFev.getText())) {
			   CustomToast.longShow("请填写工作岗位");   
			return true;
		}
		return false;
	}

	private void initData() {

		// Filled from the session; the phone row gets no click listener, so it cannot be edited
		// here.
		this.telFev.setText(AppSession.getServnumber());
	}

	private void setListener() {
		organizationFev.setOnClickListener(this); // 机构
		jobsFev.setOnClickListener(this); // 岗位
		landlineFev.setOnClickListener(this); // 固定电话
		mailFev.setOnClickListener(this); // 邮箱
		areaFev.setOnClickListener(this); // 服务区域
		realnamelFev.setOnClickListener(this); // 姓名
		certFev.setOnClickListener(this); // 工号
	}

	@Override
	public void onClick(View v) {
		// For a view id with no case, for example the area row, intent stays null and nothing
		// starts.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.fev_realname: // 姓名
			// The result handler for NAME_CODE writes into mTagset, so the editor is not opened
			// before the query reply arrives.
			if (mTagset == null) {
				return;
			}
			intent = new Intent(this, ModifyNameActivity.class);
			intent.putExtra("defaultTxt", mTagset.getRealname());
			intent.putExtra("defaultTip", "2~6个中文字");
			startActivityForResult(intent, NAME_CODE);
			break;
		case R.id.fev_cert: // 工号
			intent = new Intent(this, ModifyCertActivity.class);
			intent.putExtra("defaultTxt", certFev.getText());
			intent.putExtra("defaultTip", "10位以内数字组成");
			startActivityForResult(intent, CERT_CODE);
			break;
		case R.id.fev_organization:// 机构
		
			intent = new Intent(this, OrganizationChooseActivity.class);
			// If the query has not replied yet, null is passed and the chooser starts with nothing
			// checked.
			intent.putExtra("checkedcode", mTagset == null ? null : mTagset.getOrgcode());
			startActivityForResult(intent, CHOOSE_ORGANIZATION_CODE);
			break;
		case R.id.fev_jobs: // 岗位
			
			// The organization row must show text before a job can be chosen.
			if (StringUtil.isEmpty(organizationFev.getText())) {
				CustomToast.longShow("请先选择机构");
				return;
			}
			intent = new Intent(this, JobsChooseActivity.class);
			intent.putExtra("institutioncode", "10");
			intent.putExtra("checkedcode", mTagset == null ? null : mTagset.getDepartment());
			startActivityForResult(intent, CHOOSE_JOBS_CODE);
			break;
		case R.id.fev_landline: // 固定电话
			intent = new Intent(this, ModifyTelPhoneActivity.class);
			intent.putExtra("defaultTxt", landlineFev.getText());
			intent.putExtra("defaultTip", "区号+电话号码，如0755-12345678");
			startActivityForResult(intent, TELPHONE_CODE);
			break;
		case R.id.fev_mail: // 邮箱
			intent = new Intent(this, ModifyMailActivity.class);
			intent.putExtra("defaultTxt", mailFev.getText());
			intent.putExtra("defaultTip", "如1234@bank.example");
			startActivityForResult(intent, MAIL_CODE);
			break;
		}
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response,responseBody);
		// Replies to any other task are handled only by the base class.
		if (taskid.equals(queryInfoSerial)) {
			// The cast relies on the reply to this serial having been parsed as
			// QueryServicePartyInfoResp, the class passed to launchRequest.
			mTagset = ((QueryServicePartyInfoResp) responseBody).getTagset();
			realnamelFev.setText(StringUtil.replaceName(mTagset.getRealname())); 
			certFev.setText(mTagset.getEmployeeid());
			// The row shows the org name followed directly by the department, each passed through
			// getDisplayNullText; for example "Bank" and "Branch" display as "BankBranch".
			organizationFev.setText(new StringBuilder(String
					.valueOf(StringUtil.getDisplayNullText(mTagset.getOrgname())))
					.append(StringUtil.getDisplayNullText(mTagset.getDepartment())).toString());
			jobsFev.setText(mTagset.getWorkpostname());
			landlineFev.setText(mTagset.getTelephone());
			mailFev.setText(mTagset.getEmail());
			
			// 机构信息
			institution = new QueryFinancialinstitutionResp.Crset.Institution();
			institution.setInstitutioncode(mTagset
					.getOrgcode());
			institution.setInstitutionname(mTagset
					.getOrgname());
			
			// 岗位信息
			post = new QueryWorkpostResp.Crset.Post();
			post.setPostcode(mTagset.getWorkpost());
			post.setPostname(mTagset.getWorkpostname());
			
			// 支行信息
			department = mTagset.getDepartment();
		}
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor or chooser changes nothing, so the row keeps its previous value.
		if (RESULT_OK == resultCode) {

			if (requestCode == CHOOSE_JOBS_CODE) {
				// The chosen post replaces the previous one, and its name becomes the row text.
				post = (QueryWorkpostResp.Crset.Post) data.getSerializableExtra("data");	
				jobsFev.setText(post.getPostname());
			} else if (requestCode == CHOOSE_ORGANIZATION_CODE) { // 选择机构
				institution = (QueryFinancialinstitutionResp.Crset.Institution) data.getSerializableExtra("organization");
				department = data.getStringExtra("subbranch");			
				// Unlike in updateSuccess, the name and department are appended as returned,
				// without getDisplayNullText.
				organizationFev.setText(new StringBuilder(String
					.valueOf(institution.getInstitutionname())).append(department)
					.toString());
			} else if (requestCode == 1) {// 下个页面，用于自动关闭自身
				// The upload screen finished with OK, so that result is passed back to whoever
				// started this screen.
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == TELPHONE_CODE) { // 座机
				String phoneNum = data.getStringExtra("telphone");
				// An invalid number is only reported; the row keeps its old value.
				if (StringUtil.isPhoneNumber(phoneNum)) {
					landlineFev.setText(phoneNum);
				} else {
					CustomToast.shortShow("请输入正确的座机号码");
				}
			} else if (requestCode == MAIL_CODE) {
				String mail = data.getStringExtra("mail");
				if (StringUtil.isEmail(mail)) {
					mailFev.setText(mail);
				} else {
					CustomToast.shortShow("请输入正确的邮箱");
				}
			} else if (requestCode == CERT_CODE) {
				String cert = data.getStringExtra("cert");
				// Accepts at most 10 characters that isNumber approves; for example "12345" is
				// accepted, while "12345678901" (11 digits) is rejected.
				if (cert.length() <= 10 && StringUtil.isNumber(cert)) {
					certFev.setText(cert);
				} else {
					CustomToast.shortShow("请输入正确的工号");
				}
			} else if (requestCode == NAME_CODE) {
				String name = data.getStringExtra("name");
				// The name must be 2 to 6 characters long and pass isChinese, so 1 or 7 characters
				// are rejected. It is stored in mTagset because the next button reads the name
				// from there.
				if (name.length() > 1 && name.length() <= 6
						&& StringUtil.isChinese(name)) {
					mTagset.setRealname(name);
					realnamelFev.setText(StringUtil.replaceName(mTagset.getRealname()));
				} else {
					CustomToast.shortShow("请输入正确的姓名");
				}
			}
		}
	}
}
