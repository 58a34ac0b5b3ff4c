/*
 * Shows an evaluation screen for a consultation: it reads the ConsultObject passed in the Intent,
 * fills the avatar and a set of selectable tags from the EVALUATIONS dictionary, and fetches the
 * other party's card. Which party is shown and rated depends on RoleUtil.isService(): the
 * consulting user when it is true, the serving user otherwise. Tag clicks build a comma-terminated
 * code string, and the submit button sends it with the star summary and the comment text. Both
 * network replies arrive in updateSuccess and are told apart by the serial that launchRequest
 * returned.
 */
package com.elterel.finhelpers.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.EvalueteConsultReq;
import com.elterel.finhelpers.meta.req.QueryUserCardReq;
import com.elterel.finhelpers.meta.resp.QueryUserCardResp;
import com.elterel.finhelpers.ui.AutoWrapLayout;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.ConsultUtil;
import com.elterel.finhelpers.util.RoleUtil;

import java.util.List;

/**
 * 评价界面
 */
public class EvaluateActivity extends BaseActivity{
	
	private HeadView photoDv;//头像
	private RatingBar starMsv;//星星评级
	private TextView nameTv;//姓名
	private TextView industryTv;//所属行业
	private TextView prificientTv;//所属机构
	private ImageView doneTv;//机构图标
	private Button btnEvaluate;//提交评价按钮
	private EditText etEcomment;
	private RatingBar rbSummary;
	
	/**
	 * initView and both requests read this object directly, so the launching Intent has to carry
	 * it under the key "ConsultObject".
	 */
	private ConsultObject mConsultObject;//咨询request传递过来的咨询对象
	/**
	 * Task id returned by launchRequest for the submit; updateSuccess compares it to tell this
	 * reply apart.
	 */
	private String evalueteSerial;//标记评价请求
	/**
	 * Task id of the card query, compared in updateSuccess in the same way.
	 */
	private String queryConsulterInfoSerial;//请求网络标识
	/**
	 * Selected tag codes, each followed by a comma, e.g. "12,21,"; it starts empty so the first
	 * append needs no separator handling.
	 */
	private String evaluationStrs = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestCustomTitle();
		setContentView(R.layout.evaluate_layout);
		this.setCustomTitle();
		setTitle("评价");
		
		//获取传递过来的ConsultObject实例
		mConsultObject = (ConsultObject) getIntent().getSerializableExtra("ConsultObject");
		// initView reads mConsultObject, so it can only run after the extra has been fetched.
		initView();
	}
	
	private void initView(){
		
		photoDv = (HeadView) findViewById(R.id.dv_photo);
		starMsv = (RatingBar) findViewById(R.id.msv_star);
		nameTv = (TextView) findViewById(R.id.tv_name);
		industryTv = (TextView) findViewById(R.id.tv_industry);
		prificientTv = (TextView) findViewById(R.id.tv_prificient);
		doneTv = (ImageView) findViewById(R.id.tv_done);
		btnEvaluate = (Button) findViewById(R.id.btn_evaluate);
		etEcomment = (EditText) findViewById(R.id.et_comment);
		rbSummary = (RatingBar) findViewById(R.id.rb_summary);
		
		btnEvaluate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doEvalueteServReq();
			}
		});
		
		AttachInfo attach = new AttachInfo();
		// Shows the counterpart's picture: a service user sees the consulter's head picture,
		// anyone else sees the serving user's; the card reply later rebinds it.
		if(RoleUtil.isService()){
			attach.setId(mConsultObject.getConsultheadpic());
			photoDv.bindAttach(attach);
		}else{
			attach.setId(mConsultObject.getServuserheadpic());
			photoDv.bindAttach(attach);
		}
		
		AutoWrapLayout awlTags = (AutoWrapLayout) findViewById(R.id.awl_tags);
		// Each dictionary item becomes one toggle tag; a null or empty list leaves the tag area
		// empty.
		List<Dictitem> dictitems = DictitemDataUtil.getDictitem().getDictiemsByDictcode("EVALUATIONS");
		
		if(dictitems != null && !dictitems.isEmpty()){
			for(Dictitem item : dictitems){
				TextView tv = new TextView(this);
				tv.setText(item.getItemname());
				tv.setBackgroundResource(R.drawable.btn_select);
				tv.setTextColor(getResources().getColorStateList(R.color.text_color_orange));
				tv.setGravity(Gravity.CENTER);
				// The size passes through dip2px, which divides by density: a dimension of 28 at
				// density 2.0 gives 28 / 2.0 + 0.5 = 14.5, cast to 14.
				tv.setTextSize(dip2px(this,getResources().getDimension(R.dimen.meta_text_size_small)));
				
				// The first character of the item code picks the icon drawn to the right of the
				// text; codes starting with any other character get no icon.
				if(item.getItemcode().startsWith("1")){
					setFace(R.drawable.face_good, tv);
				}else if(item.getItemcode().startsWith("2")){
					setFace(R.drawable.face_normal, tv);
				}else if(item.getItemcode().startsWith("3")){
					setFace(R.drawable.face_bad, tv);
				}
				
				// The code is stored as the view tag so the shared click logic can read it back
				// from the clicked view.
				tv.setTag(item.getItemcode());
				tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				tv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Toggles selection, then appends or removes "code," in evaluationStrs;
						// selecting 12 then 21 gives "12,21,", and deselecting 12 leaves "21,".
						v.setSelected(!v.isSelected());
						String evaluation = (String) v.getTag();
						if(v.isSelected()){
							evaluationStrs+= evaluation +",";
						}else{
							evaluationStrs = evaluationStrs.replace(evaluation + ",", "");
						}
					}
				});
				
				awlTags.addView(tv);
			}
		}
		String userid = "";
		if(RoleUtil.isService()){
			userid = mConsultObject.getConsultuserid();
		}else{
			userid = mConsultObject.getServuserid();
		}
		// The card query targets the same counterpart as the avatar; its reply is handled in
		// updateSuccess.
		doQueryUserCardReq(userid);
	}
	
	protected void setFace(int faceRsId, TextView tv) {
		Drawable d = getResources().getDrawable(faceRsId);
		// setCompoundDrawables draws nothing visible without bounds; the intrinsic size keeps the
		// icon unscaled.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		tv.setCompoundDrawablePadding(10);
		tv.setCompoundDrawables(null, null, d, null);
	}
	
	
	/** 
     * 按屏幕密度将像素值换算为 dp 值
     */  
    public  static int dip2px(Context context, float dpValue) {  
        // Divides the value by density and adds 0.5 before the int cast so the result is rounded
        // to nearest, e.g. 21 at density 1.5 gives 14.5, which becomes 14.
        final float scale =context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue / scale + 0.5f);  
    } 
    
	/**
	 * 提交评价请求
	 */
	private void doEvalueteServReq(){
		showProgressDialog();
		EvalueteConsultReq evalueteReq = new EvalueteConsultReq();
		EvalueteConsultReq.Tagset tagset = new EvalueteConsultReq.Tagset();
		tagset.setConsulteventid(mConsultObject.getConsulteventid());//设置咨询事件id
		tagset.setServeventid(mConsultObject.getServiceeventid());//设置服务id
		// Both the service event id and the evaluated event id take the service event id; the
		// evaluated user is the same counterpart chosen in initView.
		tagset.setEvaluatedeventid(mConsultObject.getServiceeventid());
		tagset.setEvaluateduserid(RoleUtil.isService() ? mConsultObject.getConsultuserid() : mConsultObject.getServuserid());
		// The rating is truncated to an int before becoming a string, so 3.5 stars is sent as "3".
		tagset.setSummary(String.valueOf((int) rbSummary.getRating()));
		tagset.setComment(etEcomment.getText().toString());
		// Sent exactly as the tag listeners built it, trailing comma included; it is empty if no
		// tag is selected.
		tagset.setEvaluation(evaluationStrs);
		tagset.setUserid(AppSession.getUserid());
		tagset.setFlag("1");
		evalueteReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(evalueteReq);
		// No response class is passed, since updateSuccess only checks the task id for this reply.
		evalueteSerial = launchRequest(params, null);
	}
	
	/**
	 * 检索咨询者相关信息
	 */
	private void doQueryUserCardReq(String consulterid){
		QueryUserCardReq infoReq = new QueryUserCardReq();
		com.elterel.finhelpers.meta.req.QueryUserCardReq.Tagset tagset1 = new com.elterel.finhelpers.meta.req.QueryUserCardReq.Tagset();
		tagset1.setUserid(consulterid);
		infoReq.setTagset(tagset1);
		RequestParams params = new RequestParamsCrm(infoReq);
		// Passing QueryUserCardResp lets the reply body arrive typed for the cast in
		// updateSuccess.
		queryConsulterInfoSerial = launchRequest(params, QueryUserCardResp.class);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		// A successful evaluation returns RESULT_OK to the caller and closes the screen.
		if(taskid.equals(evalueteSerial)){//评价
			CustomToast.shortShow("评价成功！");
			setResult(RESULT_OK);
			finish();
		}

		if(taskid.equals(queryConsulterInfoSerial)){
			QueryUserCardResp userInfo = (QueryUserCardResp) responseBody;

			nameTv.setText(userInfo.getTagset().getUsername());

			String industry = "";
			// An empty industry code leaves the field blank instead of looking it up in
			// INDUSTRY_TYPE.
			if (StringUtil.isNotEmpty(userInfo.getTagset().getIndustry())) {
				industry = DictitemDataUtil.getDictitem().getItemname("INDUSTRY_TYPE",
						userInfo.getTagset().getIndustry());
			}
			industryTv.setText(industry);
			prificientTv.setText(StringUtil.getDisplayText(userInfo.getTagset().getOrgname()));
			// The consult star value arrives as a string and is converted with
			// StringUtil.getInteger before being shown.
			starMsv.setRating(StringUtil.getInteger(userInfo.getTagset().getConsultstar()));
			doneTv.setImageResource(ConsultUtil.getBankIcon(this,userInfo.getTagset().getOrgcode()));
			AttachInfo headPic = new AttachInfo();
			headPic.setId(userInfo.getTagset().getHeadpic());
			photoDv.bindAttach(headPic);
			// The avatar is rebound to the card's head picture; the business-card flag uses the
			// serving user's id in either role.
			photoDv.setShowBusCard(true, mConsultObject.getServuserid());
		}
	}
	
}
