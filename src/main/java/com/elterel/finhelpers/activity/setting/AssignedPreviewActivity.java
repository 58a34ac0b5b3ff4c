/*
 * Shows a preview of the bank staff card built from the tagset passed in the intent. On Submit it
 * uploads any local badge and business-card images, then sends the certification request to the
 * CRM service. Each of the four upload methods either starts an asynchronous upload or, with
 * nothing to upload, hides its label and sets a flag; every successful callback calls doAssign
 * again, which sends the request only once all four flags are true. A matching updateSuccess
 * updates the stored user, the session role and permissions, then opens AssignedSuccessActivity
 * and closes this screen when that returns RESULT_OK.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListenerDefImpl;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.RoleUtil;
import com.elterel.finhelpers.util.UploadUtil;

/**
 * 工牌预览
 */
public class AssignedPreviewActivity extends BaseActivity{
   
	private HeadView photoCdv;
	private RatingBar starMsv;
	private TextView zhNameTv,enNameTv,ageTv,telTv,industryTv,otherinfoTv,landlineTv,levelTv;
	private TextView positiveTv,oppositiveTv,bcpositiveTv,bcoppositiveTv;

	private LinearLayout parentLl,uploadLl;
	
	/**
	 * Holds the submitted form; the upload callbacks overwrite its image fields with the returned
	 * ids, so the request sent later carries those ids in place of the original values.
	 */
	private ServicePartyAuthReq.Tagset tagset;
	/**
	 * Task id of the last certification request, matched in updateSuccess so that responses to
	 * other requests are ignored.
	 */
	private String servicePartyAuthSerial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.setting_businesscard_frag);
		setCustomTitle();
		setTitle("银行人员入驻");
		// initView must run first, because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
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
		
		uploadLl = (LinearLayout) findViewById(R.id.ll_upload);
		
		positiveTv = (TextView)findViewById(R.id.tv_upload_positive);
		oppositiveTv = (TextView)findViewById(R.id.tv_upload_oppositive);
		bcpositiveTv = (TextView)findViewById(R.id.tv_upload_bcpositive);
		bcoppositiveTv = (TextView)findViewById(R.id.tv_upload_bcoppositive);
		// Makes the card's height half the screen width, e.g. 1080 px wide gives 540 px; the cast
		// assumes the parent of ll_parent is a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLl.getLayoutParams();
		params.height = getWindowManager().getDefaultDisplay().getWidth()/2;
		parentLl.setLayoutParams(params);
		
		findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
	}
	
	private void initData(){
		// The caller must put a ServicePartyAuthReq.Tagset under "tagset"; without it the lines
		// below throw NullPointerException.
		tagset = (ServicePartyAuthReq.Tagset) getIntent().getSerializableExtra("tagset");	
		RoleUtil.setBusinesscardBg(parentLl,"1");
		
		zhNameTv.setText(tagset.getRealname());
		telTv.setText(StringUtil.getDisplayText(AppSession.getServnumber()));
		landlineTv.setText(StringUtil.getDisplayText(tagset.getTelephone()));
		// Org name and department are joined with no separator, then a space comes before the post
		// name.
		industryTv.setText(StringUtil.getDisplayText(tagset.getOrgname() + tagset.getDepartment()+" "+tagset.getWorkpostname()));
		otherinfoTv.setText(StringUtil.getDisplayText(tagset.getEmail()));
		enNameTv.setText(StringUtil.getDisplayText(AppSession.getUserTagset().getNickname()));
		
		TextView bottomTv = (TextView) findViewById(R.id.tv_submitalert);
		bottomTv.setVisibility(View.VISIBLE);
		SpannableString sp = new SpannableString(bottomTv.getText().toString());
		ForegroundColorSpan  redSpan = new ForegroundColorSpan (getResources().getColor(R.color.meta_text_blue));
		// Recolours characters 20 to 26 (the end index 27 is exclusive) of the layout's alert
		// text, so that text must be at least 27 characters long or setSpan throws
		// IndexOutOfBoundsException.
		sp.setSpan(redSpan , 20, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bottomTv.setText(sp);
	}
	
	private void setListener(){
		// The title bar's right button becomes the Submit button.
		Button topRightBtn = getTitleHelper().getRightButton();
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(getResources().getString(R.string.comm_submit));
		topRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Submit uploads the photos taken on the upload screen, then sends the request. The
				// dialog is dismissed here only by an upload failure callback.
				showProgressDialog();
				positiveUpload();
				oppositiveUpload();
				cardPositiveUpload();
				cardOpppositiveUpload();
				// When nothing needed uploading, every skipped step has already set its flag, so
				// this call sends the request at once. With an upload pending, at least one flag
				// is still false, and the last successful callback sends it instead.
				doAssign();
			}
		});
	}
	
	/**
	 * Puts a check icon on the label's right. setCompoundDrawables draws nothing unless bounds are
	 * set, hence the fixed 20 by 20 pixel box.
	 */
	public void setUpLoadSuccess(TextView tv){
		Drawable checkDrawable = getResources().getDrawable(R.drawable.comm_radio_on);
		checkDrawable.setBounds(0, 0, 20, 20);
		tv.setCompoundDrawables(null, null,checkDrawable, null);
	}
	
	/**
	 * Completion flags checked together by doAssign. A failed upload sets one back to false, so
	 * later successes cannot send the request until Submit is pressed again.
	 */
	private boolean isPositiveUpSuccss = false;
	private boolean isOppositiveUpSuccss = false;
	/**
	 * The card flags start true and are cleared only when an upload for that image begins.
	 */
	private boolean isBcPositiveUpSuccss = true;
	private boolean isBcOppositiveUpSuccss = true;
	
	/**工牌正面上传**/
	private void positiveUpload(){
		// Only a non-empty value containing FileUtil.DOWN_PATH is uploaded. Any other value is
		// sent as it is, its label is hidden and the step counts as done.
		if(StringUtil.isNotEmpty(tagset.getBadgepositive()) && tagset.getBadgepositive().contains(FileUtil.DOWN_PATH)){
			UploadUtil.doUpload(new LoadTaskListenerDefImpl() {
				@Override
				public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
					LogUtil.i("AssignedPreviewActivity", "isSuccess:"+isSuccess+",badgepositive:"+upAccessoryid);
					if (isSuccess) {
						CustomToast.longShow("工牌正面上传成功");
						isOppositiveUpSuccss = true;
						// The returned id replaces the stored value, so the request built by
						// doAssign carries it.
						tagset.setBadgepositive(upAccessoryid);
						doAssign();
						setUpLoadSuccess(positiveTv);
					}else{
						isOppositiveUpSuccss = false;
						dismissProgressDialog();
						CustomToast.longShow("工牌正面上传失败");
					}
				}
				@Override
				public void onSizeChanged(int progress) {
					super.onSizeChanged(progress);
				}
			}, tagset.getBadgepositive(),"1101");
		}else{
			positiveTv.setVisibility(View.GONE);
			isOppositiveUpSuccss = true;
		}
	}
	
	/**工牌背面上传**/
	private void oppositiveUpload(){
		if(StringUtil.isNotEmpty(tagset.getBadgeopposite()) && tagset.getBadgeopposite().contains(FileUtil.DOWN_PATH)){
			UploadUtil.doUpload( new LoadTaskListenerDefImpl() {
				@Override
				public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
					LogUtil.i("AssignedPreviewActivity", "isSuccess:"+isSuccess+",badgeoppositive:"+upAccessoryid);
					if (isSuccess) {
						CustomToast.longShow("工牌背面上传成功");
						isPositiveUpSuccss = true;
						tagset.setBadgeopposite(upAccessoryid);
						setUpLoadSuccess(oppositiveTv);
						doAssign();
					}else{
						isPositiveUpSuccss = false;
						dismissProgressDialog();
						CustomToast.longShow("工牌背面上传失败");
					}
				}
			}, tagset.getBadgeopposite(),"1102");
		}else{
			oppositiveTv.setVisibility(View.GONE);
			isPositiveUpSuccss = true;
		}
	}
	
	/**名片正面上传**/
	private void cardPositiveUpload(){
		if(StringUtil.isNotEmpty(tagset.getCardpositive()) && tagset.getCardpositive().contains(FileUtil.DOWN_PATH)){
			// Cleared before the upload starts, so no other callback can send the request until
			// this one reports success.
			isBcPositiveUpSuccss = false;
			UploadUtil.doUpload(new LoadTaskListenerDefImpl() {
				@Override
				public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
					LogUtil.i("AssignedPreviewActivity", "isSuccess:"+isSuccess+",cardpositive:"+upAccessoryid);
					if (isSuccess) {
						CustomToast.longShow("名片正面上传成功");
						isBcPositiveUpSuccss = true;
						tagset.setCardpositive(upAccessoryid);
						setUpLoadSuccess(bcpositiveTv);
						doAssign();
					}else{
						isBcPositiveUpSuccss = false;
						dismissProgressDialog();
						CustomToast.longShow("名片正面上传失败");
					}
				}
			}, tagset.getCardpositive(),"1301");
		}else{
			bcpositiveTv.setVisibility(View.GONE);
			isBcPositiveUpSuccss = true;
		}
	}
	
	/**名片背面上传**/
	private void cardOpppositiveUpload(){
		if(StringUtil.isNotEmpty(tagset.getCardopposite()) && tagset.getCardopposite().contains(FileUtil.DOWN_PATH)){
			isBcOppositiveUpSuccss = false;
			UploadUtil.doUpload(new LoadTaskListenerDefImpl() {
				@Override
				public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
					LogUtil.i("AssignedPreviewActivity", "isSuccess:"+isSuccess+",cardoppositive:"+upAccessoryid);
					if (isSuccess) {
						CustomToast.longShow("名片背面上传成功");
						isBcOppositiveUpSuccss = true;
						tagset.setCardopposite(upAccessoryid);
						setUpLoadSuccess(bcoppositiveTv);
						doAssign();
					}else{
						isBcOppositiveUpSuccss = false;
						dismissProgressDialog();
						CustomToast.longShow("名片背面上传失败");
					}
				}
			}, tagset.getCardopposite(),"1302");
		}else{
			bcoppositiveTv.setVisibility(View.GONE);
			isBcOppositiveUpSuccss = true;
		}
	}
	
	/**所有图片上传成功去提交认证**/
	private void doAssign(){
		// All four must be true. E.g. with both card images pending, the first successful callback
		// finds the other card flag false and returns; the second callback sends the request.
		if(isPositiveUpSuccss && isOppositiveUpSuccss && isBcPositiveUpSuccss && isBcOppositiveUpSuccss){
			doQuerysServantInfo();
		}
	}
	
	/**向CRM请求数据**/
	private void doQuerysServantInfo() {
		ServicePartyAuthReq infoReq = new ServicePartyAuthReq();
		// Stamps the session user id onto the tagset before wrapping it as a CRM request; the
		// returned serial is kept for updateSuccess.
		tagset.setUserid(AppSession.getUserid());
		infoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(infoReq);
		servicePartyAuthSerial = launchRequest(params, null);
	}
	
	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// Only the certification response is handled. It writes role "2" and the org code and name
		// to the local user record, and sets certstatus "2" on each session role of roletype "2".
		// It then switches the role and rebuilds permissions after those changes, copies the org
		// to the session tagset and opens the success screen.
		if(taskid.equals(servicePartyAuthSerial)){
			UserDataUtil.getUserDB().updateUserRole(AppSession.getUserid(), "2");
			
			ContentValues values = new ContentValues();
			values.put("orgcode", tagset.getOrgcode());
			values.put("orgname", tagset.getOrgname());
			UserDataUtil.getUserDB().updateUser(AppSession.getUserid(),values);

			for(UserLoginResp.Crset.Role role : AppSession.getUserCrset().getRoles()){
				if("2".equals(role.getRoletype())){
					role.setCertstatus("2");
				}
			}
			RoleUtil.changeRole("1");
			PermissionManager.initPermissions();

			AppSession.getUserTagset().setOrgcode(tagset.getOrgcode());
			AppSession.getUserTagset().setOrgname(tagset.getOrgname());
			
			Intent intent = new Intent(this,AssignedSuccessActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AssignedSuccessActivity sets RESULT_OK in its finish override, so whenever it closes
		// under request 1 this screen also closes and passes RESULT_OK to its own caller.
		if(RESULT_OK == resultCode && requestCode==1){
			setResult(RESULT_OK);
			finish();
		}
	}
}
