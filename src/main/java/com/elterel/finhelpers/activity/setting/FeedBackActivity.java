/*
 * Collects feedback text, a contact field and photos picked through the base upload screen, and
 * submits them as one request. The text is stripped of line breaks and refused when nothing is
 * left. The attachment id is taken from the photo grid's adapter. A successful response thanks the
 * user and closes the screen.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseUploadPhotoActivity;
import com.elterel.finhelpers.base.client.common.photos.bean.ImageObject;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.meta.req.AppFeedbackReq;

import java.util.List;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseUploadPhotoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestCustomTitle();
		setContentView(R.layout.setting_feedback_layout);

		setCustomTitle();

		setTitle("意见反馈");

		initView();
	}

	private EditText etContent, telEt;

	private void initView() {
		etContent = (EditText) findViewById(R.id.et_feedback);
		telEt = (EditText) findViewById(R.id.et_link);
		Button topRightBtn = getTitleHelper().getRightButton();
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(getResources()
				.getString(R.string.comm_submit));
		topRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				doFeedbackReq();
			}
		});
	}

	private void doFeedbackReq() {
		gridImageAdapter.isUpLoading();
		// 去除首尾空白和换行符
		String intpuString = etContent.getText().toString().trim()
				.replace("\n", "").replace("\r", "").replace("\\s", "");
		// Content made only of whitespace or line breaks ends up empty and is refused without
		// sending a request.
		if (StringUtil.isEmpty(intpuString)) {
			CustomToast.longShow(getResources().getString(
					R.string.feedback_content_input_alert));
		} else {
			AppFeedbackReq feedbackReq = new AppFeedbackReq();
			AppFeedbackReq.Tagset tagset = new AppFeedbackReq.Tagset();
			tagset.setUserid(AppSession.getUserid());
			tagset.setContent(intpuString);
			// The id of the attachments gathered by the photo grid goes with the text. The contact
			// field is sent as typed and may be empty.
			tagset.setAttchmentid(gridImageAdapter.getUploadAccessoryid());
			tagset.setContact(telEt.getText().toString());
			showProgressDialog();
			feedbackReq.setTagset(tagset);
			RequestParams params = new RequestParamsCrm(feedbackReq);
			launchRequest(params, null);
		}
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
			Object responseBody) {
		// The task id is not checked, so any success reaching here shows the thanks toast and
		// finishes.
		super.updateSuccess(taskid, response, responseBody);
		Toast.makeText(
				this,
				"您的意见已经成功提交至管理员，我们会尽快处理您的意见。",
				Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public String getUploadType() {
		return "9001";
	}

	@Override
	protected Intent getIntentActivity() {
		return super.getIntentActivity();
	}

	@Override
	public void attachUpLoadSuccess(List<ImageObject> fileList) {

	}

	@Override
	public void attachUpLoadFailureCallBack() {

	}
}
