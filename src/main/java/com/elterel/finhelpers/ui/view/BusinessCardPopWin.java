/*
 * Shows a full-size popup business card for one user. The constructor inflates the card layout,
 * sets row visibility from the service flag and sends a card query through RequestHelper, keeping
 * the request's serial in queryUserCardSerial. When updateSuccess is called with that serial, the
 * response tagset fills the photo, rating, names, age, phone, email and level. It then fills
 * either an industry line or an organization line, depending on the same flag. Touching the
 * transparent backdrop view dismisses the popup.
 */
package com.elterel.finhelpers.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.RequestHelper;
import com.elterel.finhelpers.base.client.common.widget.DataLoadingProgressDialog;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.util.RoleUtil;

public class BusinessCardPopWin extends PopupWindow implements DataEngineObserver{
	
	private View submitView;
	private HeadView photoCdv;
	private TextView zhNameTv,
		enNameTv,
		ageTv,
		telTv,
		industryTv,
		otherinfoTv,
		landlineTv,
		levelTv;
	private RatingBar starMsv;
	private LinearLayout parentLl;
	/**
	 * Set once in the constructor; true selects the service card with an industry and occupation
	 * line, false adds the landline, level, a level-based background and an organization line.
	 */
	private boolean showServiceCard = false;
	/** 进度条 */
	private DataLoadingProgressDialog progressDialog;
	
	/** 名片查询接口流水号 */
	private String queryUserCardSerial;
	/** 上下文 */
	private Context context;
	

	/**
	 * usrid becomes the query's userid, and the request is launched before setContentView and the
	 * window settings below are applied.
	 */
	public BusinessCardPopWin(final Context context, String usrid, boolean isService) {
		super(context);
		this.context = context;
		showServiceCard = isService;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		submitView = inflater.inflate(R.layout.business_card_pop,null);
		parentLl = (LinearLayout) submitView.findViewById(R.id.ll_parent);
		photoCdv = (HeadView) submitView.findViewById(R.id.dv_photo);
		starMsv = (RatingBar) submitView.findViewById(R.id.msv_star);
		zhNameTv = (TextView) submitView.findViewById(R.id.tv_name_ch);
		enNameTv = (TextView) submitView.findViewById(R.id.tv_name_en);
		ageTv = (TextView) submitView.findViewById(R.id.tv_age);
		telTv = (TextView) submitView.findViewById(R.id.tv_tel);
		industryTv = (TextView) submitView.findViewById(R.id.tv_industry);
		otherinfoTv = (TextView) submitView.findViewById(R.id.tv_otherinfo);
		landlineTv = (TextView) submitView.findViewById(R.id.tv_landline);
		levelTv = (TextView) submitView.findViewById(R.id.tv_level);
		
		
		if(showServiceCard){
			// INVISIBLE hides the email row but keeps its space in the layout.
			otherinfoTv.setVisibility(View.INVISIBLE);
		} else {
			// Only non-service cards turn on the landline and level rows here.
			landlineTv.setVisibility(View.VISIBLE);
			levelTv.setVisibility(View.VISIBLE);
		}
		
		doQueryUserCardReq(usrid);
		
		//当点击背景时，关闭PopWin
		submitView.findViewById(R.id.iv_tran).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BusinessCardPopWin.this.dismiss();
				// Returning false leaves the touch unconsumed even though the popup is dismissed.
				return false;
			}
		});
		
		// 设置布局引用
		this.setContentView(submitView);
		// MATCH_PARENT in both directions makes the popup fill its parent, so the backdrop view
		// can catch taps around the card.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each call replaces the whole soft input mode, so after both lines the mode is
		// SOFT_INPUT_ADJUST_RESIZE alone.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		// ARGB color: black with alpha 0x7d (125 of 255, about 49% opaque) dims whatever lies
		// under the card.
		this.setBackgroundDrawable(new ColorDrawable(0x7d000000));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
	}
	
	
	/**
	 * 查询业务名片
	 */
	private void doQueryUserCardReq(String userid) {
		// Wraps the user ID in a tagset, the tagset in the request, and the request in
		// RequestParamsCrm, then keeps the returned serial so updateSuccess can pick out this
		// response.
		QueryUserCardReq infoReq = new QueryUserCardReq();
		QueryUserCardReq.Tagset tagset = new QueryUserCardReq.Tagset();
		tagset.setUserid(userid);
		infoReq.setTagset(tagset);

		RequestParams params = new RequestParamsCrm(infoReq);
		queryUserCardSerial = launchRequest(params, QueryUserCardResp.class);
	}
	
	/**
	 * 发起网络请求
	 * 
	 * @param body
	 *            body内容
	 * @param respClz
	 *            返回的 Class
	 * @return 当前请求任务的 Serial
	 */
	private String launchRequest(final Object body, final Class<?> respClz) {
		// The serial from StringUtil.getSerialNumber is passed to RequestHelper as the task id,
		// together with this popup as observer, and is returned so callers can compare it with
		// callback serials.
		String taskid = StringUtil.getSerialNumber();
		RequestHelper.getInstance().launchRequest(this, taskid, body, respClz);
		return taskid;
	}

	@Override
	public void updateSuccess(String serial, HttpResponse httpResponse, Object body) {
		// Runs before the serial check, so a success callback for any serial closes the dialog.
		dismissProgressDialog();
		if (serial.equals(queryUserCardSerial)) {
			// The cast relies on this serial's body being the QueryUserCardResp class given in
			// doQueryUserCardReq.
			QueryUserCardResp resp = (QueryUserCardResp) body;
			
			QueryUserCardResp.Tagset tagset = resp.getTagset();
			if(serial.equals(queryUserCardSerial)){
				
				AttachInfo info = new AttachInfo();
				info.setId(tagset.getHeadpic());
				photoCdv.bindAttach(info);
				// The servicestar string is converted to an int with StringUtil.getInteger before
				// it is set as the rating.
				starMsv.setRating(StringUtil.getInteger(tagset.getServicestar()));
				zhNameTv.setText(StringUtil.getDisplayNullText(tagset.getUsername()));
				enNameTv.setText(StringUtil.getDisplayNullText(tagset.getNickname()));
				// The age code is looked up in the AGE dictionary, and its item name is shown.
				ageTv.setText(StringUtil.getDisplayNullText(DictitemDataUtil.getDictitem().getItemname("AGE", tagset.getAge())));
				telTv.setText(StringUtil.getDisplayNullText(tagset.getServnum()));
				otherinfoTv.setText(StringUtil.getDisplayNullText(tagset.getEmail()));
				RoleUtil.setLevel(levelTv, tagset.getLevel());
				
				if(showServiceCard){
					// Shows the INDUSTRY_TYPE dictionary name and the occupation, separated by one
					// space.
					industryTv.setText(StringUtil.getDisplayNullText(DictitemDataUtil.getDictitem().getItemname("INDUSTRY_TYPE", tagset.getIndustry())+" "+StringUtil.getDisplayNullText(tagset.getOccupation())));
				} else {
					RoleUtil.setBusinesscardBg(parentLl, tagset.getLevel());
					landlineTv.setText(StringUtil.getDisplayNullText(tagset.getTelephone()));
					// Organization, department and post name are joined with single spaces.
					industryTv.setText(StringUtil.getDisplayNullText(tagset.getOrgname())+" "+StringUtil.getDisplayNullText(tagset.getDepartment())+" "+StringUtil.getDisplayNullText(tagset.getWorkpostname()));
				}
			}
		}
		
	}


	/**
	 * Neither this callback nor updateHttpFail changes the views or the progress dialog.
	 */
	@Override
	public void updateResponseError(String serial, HttpResponse httpResponse,
			String errorInfo) {
		
		
	}


	@Override
	public void updateHttpFail(String serial) {
		
		
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgressDialog() {
		//在PopuWindow消失的情况下，进度条不显示
		if (isShowing()) {
			// Created on first use and reused on later calls.
			if (progressDialog == null) {
				progressDialog = new DataLoadingProgressDialog(context, context.getString(R.string.data_loading), true);
			}
			// The text is reset to data_loading either way; show is called only when the dialog is
			// hidden.
			if (!progressDialog.isShowing()) {
				progressDialog.setProgressText(context.getString(R.string.data_loading));
				progressDialog.show();
			} else {
				progressDialog.setProgressText(context.getString(R.string.data_loading));
			}
		}
	}
	
	/**
	 * 关闭进度条
	 */
	public void dismissProgressDialog() {
		// The null check covers calls made before showProgressDialog ever created the dialog, for
		// example when the popup was not showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
}
