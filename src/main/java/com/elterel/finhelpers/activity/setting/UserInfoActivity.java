/*
 * Shows the signed-in user's profile and lets the user edit it, syncing each change with the
 * server. onCreate binds the views, attaches click listeners and sends a query request.
 * updateSuccess fills the form when the response whose task id matches the stored query serial
 * arrives. Taps open editor, chooser or camera screens through startActivityForResult.
 * onActivityResult checks the returned value for each request code, then sends a modify request, a
 * real-name request, or both. The avatar goes camera or gallery, then crop, then UploadUtil
 * upload, then a modify request carrying the new attachment id.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListenerDefImpl;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseCutImageActivity;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseImageDirectoryActivity;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseTakePicActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.AbsSingleChoicePopup;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.meta.req.ModifyUserInfoReq;
import com.elterel.finhelpers.meta.req.QueryUserInfoReq;
import com.elterel.finhelpers.meta.req.RealNameAuthReq;
import com.elterel.finhelpers.meta.resp.QueryUserInfoResp;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.ui.view.HeadView;
import com.elterel.finhelpers.util.UploadUtil;

import java.io.File;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	public UserInfoActivity(){

	}

	/**
	 * Request codes passed when opening BaseTakePicActivity for the front and back of the ID card.
	 */
	private final int TAKE_PHOTO_POSITIVE_CODE=0x99;
	private final int TAKE_PHOTO_NEGATIVE_CODE=0x98;
	/**
	 * Fixed file names under FileUtil.DOWN_PATH, handed to the capture screen as its "path" extra,
	 * so every capture of the same side reuses one file name.
	 */
	private String positivePath = FileUtil.DOWN_PATH + "positive.jpg";
	private String oppositivePath = FileUtil.DOWN_PATH + "oppositive.jpg";

	/**
	 * Request codes that onActivityResult compares against; the TEL_REQ_CODE branch there has no
	 * body.
	 */
	private final int TEL_REQ_CODE = 1001;
	private final int CHOOSE_REQ_CODE = 1002;
	private final int NICK_REQ_CODE = 1003;
	private final int NAME_REQ_CODE = 1004;
	private final int CERT_REQ_CODE = 1005;
	private final int OCCUPATION_REQ_CODE = 1006;
	// 用户头像地址
	private String photoPath;
	private HeadView photoDv;// 头像
	private FromEditView nicknameFev;// 昵称
	private FromEditView sexFev;// 性别
	private FromEditView ageFev;// 年龄
	private FromEditView industryFev;// 选择行业
	private FromEditView occupationFev;// 职业
	private FromEditView nameFev;// 真实姓名
	private FromEditView certFev;// 工号
	private ImageView positiveIv, negativeIv;// 身份证
	/**
	 * Unmasked real name and certificate number. The views show masked text from StringUtil, so
	 * requests and editor defaults read these fields, not the views.
	 */
	private String name;
	private String certno;
	/**
	 * Pixel size of the ID-card image views, converted from 150x120 dp at the end of onCreate and
	 * applied in updateSuccess.
	 */
	private int IMAGE_WIDTH = 0;
	private int IMAGE_HEIGHT = 0;

	/**
	 * Profile data from the latest query response.
	 */
	private QueryUserInfoResp.Tagset tagset;
	/**
	 * Task ids returned by launchRequest. updateSuccess compares the incoming taskid with each one
	 * to tell which request finished; a field stays null until its request is sent.
	 */
	private String queryInfoSerial;// 查询串号
	private String modifyInfoSerial;// 修改串号
	private String realNameAuthReqSerial;// 实名认证

	/**
	 * Starts empty, so doModifyUserInfoReq leaves headpic out until a query or an upload supplies
	 * an id.
	 */
	private String accessoryid="";//上传附件id
	/**
	 * Becomes true only after a certificate result arrives, so the watcher stays silent while
	 * updateSuccess fills in the masked text.
	 */
	private boolean isEditCert = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestCustomTitle();

		setContentView(R.layout.setting_userinfo_layout);

		setCustomTitle();
		setTitle("账户详情");

		// initView must run before setListener, because setListener attaches to the views it
		// finds; the query goes out after both.
		initView();

		initData();

		setListener();

		doQryUserInfoReq();

		// Example: at density 2.0 these give 300 by 240 pixels.
		IMAGE_WIDTH = SystemManage.dip2px(this, 150); // 身份证图片宽
		IMAGE_HEIGHT = SystemManage.dip2px(this, 120);// 身份证图片高
	}

	private void initView() {
		photoDv = (HeadView) findViewById(R.id.dv_photo);// 头像
		nicknameFev = (FromEditView) findViewById(R.id.fev_nickname);// 昵称
		sexFev = (FromEditView) findViewById(R.id.fev_sex);// 性别
		ageFev = (FromEditView) findViewById(R.id.fev_age);// 年龄
		industryFev = (FromEditView) findViewById(R.id.fev_industry);// 行业
		occupationFev = (FromEditView) findViewById(R.id.fev_occupation);// 职业
		nameFev = (FromEditView) findViewById(R.id.fev_name);// 真实姓名
		certFev = (FromEditView) findViewById(R.id.fev_cert);// 身份证
		positiveIv = (ImageView) findViewById(R.id.dv_positive);// 身份证正面
		negativeIv = (ImageView) findViewById(R.id.dv_negative);// 身份证反面

		// The title bar's left button closes the screen.
		ImageView btnLeft = getTitleHelper().getLeftButton();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		positiveIv.setOnClickListener(this);
		negativeIv.setOnClickListener(this);

		certFev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The check reads the certno field rather than the edited text. Example: "12345"
				// passes, while "12345678901" (11 digits) or "12a" shows the toast.
				if (isEditCert) {
					if (!(certno.length() <= 10 && StringUtil.isNumber(certno))) {
						CustomToast.shortShow("请输入正确的工号");
					}
				}
			}
		});

	}

	private void initData() {

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 头像
		findViewById(R.id.rl_photo).setOnClickListener(this);
		// 行业
		industryFev.setOnClickListener(this);

		nicknameFev.setOnClickListener(this);
		sexFev.setOnClickListener(this);
		ageFev.setOnClickListener(this);
		occupationFev.setOnClickListener(this);
		nameFev.setOnClickListener(this);
		certFev.setOnClickListener(this);
	}

	/**
	 * 实名认证
	 */
	private void doRealNameAuth() {
		// Sends the current name and certno fields. No response class is passed, and the matching
		// branch in updateSuccess does nothing.
		showProgressDialog();
		RealNameAuthReq realNameAuthReq = new RealNameAuthReq();
		RealNameAuthReq.Tagset tagset = new RealNameAuthReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		tagset.setRealname(name);
		tagset.setCertno(certno);
		realNameAuthReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(realNameAuthReq);
		realNameAuthReqSerial = launchRequest(params, null);
	}

	/**
	 * 修改用户信息
	 */
	private void doModifyUserInfoReq() {
		ModifyUserInfoReq modifyUserInfoReq = new ModifyUserInfoReq();
		ModifyUserInfoReq.Tagset tagset = new ModifyUserInfoReq.Tagset();
		// Each optional field is set only when non-empty, so a blank view is left out of the
		// request rather than sent as empty. The position value is always the same constant.
		tagset.setUserid(AppSession.getUserid());
		if (StringUtil.isNotEmpty(accessoryid)) {
			tagset.setHeadpic(accessoryid);
		}
		if (StringUtil.isNotEmpty(nicknameFev.getText())) {
			tagset.setNickname(nicknameFev.getText());
		}
		if (StringUtil.isNotEmpty(getTagCode(sexFev))) {
			tagset.setGender(getTagCode(sexFev));
		}
		if (StringUtil.isNotEmpty(getTagCode(ageFev))) {
			tagset.setAge(getTagCode(ageFev));
		}
		if (StringUtil.isNotEmpty(getTagCode(industryFev))) {
			tagset.setIndustry(getTagCode(industryFev));
		}
		if (StringUtil.isNotEmpty(occupationFev.getText())) {
			tagset.setOccupation(occupationFev.getText());
		}
		tagset.setUserposition("深圳");
		modifyUserInfoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(modifyUserInfoReq);
		modifyInfoSerial = launchRequest(params, null);
	}
	protected String getTagCode(FromEditView view) {
		// Returns the item code only when the tag is a Dictitem; any other tag, or none, gives "",
		// and doModifyUserInfoReq then leaves that field out.
		return view.getTag() != null && (view.getTag() instanceof Dictitem) ? ((Dictitem) view.getTag()).getItemcode() : "";
	}

	/**
	 * 查询用户信息
	 */
	private void doQryUserInfoReq() {
		showProgressDialog();
		QueryUserInfoReq userInfoReq = new QueryUserInfoReq();
		QueryUserInfoReq.Tagset tagset = new QueryUserInfoReq.Tagset();
		tagset.setUserid(AppSession.getUserid());
		userInfoReq.setTagset(tagset);
		RequestParams params = new RequestParamsCrm(userInfoReq);
		// QueryUserInfoResp.class is passed so the body reaches updateSuccess already typed for
		// the cast there.
		queryInfoSerial = launchRequest(params, QueryUserInfoResp.class);
	}

	/**
	 * 对path路径下的文件进行重命名操作
	 */
	public void renameFile(String path, String oldname, String newname) {
		// Paths are joined by plain concatenation, so path must end with a separator, e.g. "/a/" +
		// "x.jpg". A missing source returns silently, and the result of renameTo is ignored.
		if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名
			File oldfile = new File(path + oldname);
			File newfile = new File(path + newname);
			if (!oldfile.exists()) {
				return;// 重命名文件不存在
			}
			if (newfile.exists()) {// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名
				System.out.println(newname + "已经存在！");
			} else {
				oldfile.renameTo(newfile);
			}
		} else {
			System.out.println("新文件名和旧文件名相同...");
		}
	}

	/**
	 * 返回成功
	 */
	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		super.updateSuccess(taskid, response, responseBody);
		if (taskid.equals(queryInfoSerial)) {
			// The cast holds because this request was launched with QueryUserInfoResp.class.
			tagset = ((QueryUserInfoResp) responseBody).getTagset();

			AttachInfo attach = new AttachInfo();
			attach.setId(tagset.getHeadpic());
			photoDv.bindAttach(attach);
			/* 身份证正面 */
			positiveIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
			// The attachment id is passed as the fileId query parameter. The loading image shows
			// meanwhile, and the camera default shows if the load fails.
			Glide.with(this).load(Config.ATTACH_URL + "?fileId=" + tagset.getCertpositive())
					.placeholder(R.drawable.loading_rotate).error(R.drawable.comm_attach_camera_default)
					.into(positiveIv);
			/* 身份证反面 */
			negativeIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
			Glide.with(this).load(Config.ATTACH_URL + "?fileId=" + tagset.getCertopposite())
					.placeholder(R.drawable.loading_rotate).error(R.drawable.comm_attach_camera_default)
					.into(negativeIv);

			// Keeping the current avatar id means later modify requests resend it rather than
			// leaving it out.
			accessoryid = tagset.getHeadpic();
			nicknameFev.setText(tagset.getNickname());//昵称
			setFevData(sexFev, "GENDER", tagset.getGender());
			setFevData(ageFev, "AGE", tagset.getAge());
			setFevData(industryFev, "INDUSTRY_TYPE", tagset.getIndustry());
			occupationFev.setText(tagset.getOccupation());
			name=tagset.getRealname();
			certno=tagset.getCertno();
			// Display uses masked forms, while the raw values stay in name and certno.
			nameFev.setText(StringUtil.replaceName(name));
			certFev.setText(StringUtil.replaceCert("身份证", certno));
		}
		// Copies nickname and avatar id into the session and the local user table so the stored
		// user matches the server. headpic is overwritten only when an id exists.
		if (taskid.equals(modifyInfoSerial)) {

			AppSession.getUserTagset().setNickname(nicknameFev.getText());
			if (StringUtil.isNotEmpty(accessoryid)) {
				AppSession.getUserTagset().setHeadpic(accessoryid);
			}

			ContentValues values = new ContentValues();
			values.put("nickname", AppSession.getUserTagset().getNickname());
			values.put("headpic", AppSession.getUserTagset().getHeadpic());
			UserDataUtil.getUserDB().updateUser(AppSession.getUserid(), values);
		}
		if (taskid.equals(realNameAuthReqSerial)) {

		}

	}

	/**
	 * 按字典项给view赋值
	 */
	private void setFevData(FromEditView view, String dicname, String itemcode) {
		// Looks up the display name by dictionary code and item code, and stores that name as the
		// tag too. An empty item code leaves the view unchanged.
		if (StringUtil.isNotEmpty(itemcode)) {
			view.setText(DictitemDataUtil.getDictitem().getItemname(dicname, itemcode));
			view.setTag(DictitemDataUtil.getDictitem().getItemname(dicname, itemcode));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 修改身份证
			case R.id.fev_cert:
				// The editor gets the raw certno, not the masked text.
				Intent intent = new Intent(this, ModifyCertActivity.class);
				intent.putExtra("defaultTxt", certno);
				intent.putExtra("defaultTip", "10位以内数字组成");
				startActivityForResult(intent, CERT_REQ_CODE);
				break;
			case R.id.rl_photo: {
				String[] items = { "拍照", "本地图片" };
				AbsSingleChoicePopup choosePop = new AbsSingleChoicePopup(this, "选择头像", items);
				choosePop.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {
					@Override
					public void onEnsureClick(Dictitem bean, int selectPos) {
						// Position 0 takes a photo with request code 1. Position 1 opens the
						// gallery with the crop flag, using request code 111.
						if (selectPos == 0) {
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							// A timestamped file name makes every capture a new file. The field
							// keeps the path so onActivityResult can find it for request code 1.
							imagePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
									+ System.currentTimeMillis() + ".jpg";
							Uri mImageCaptureUri = Uri.fromFile(new File(imagePath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
							intent.putExtra("return-data", true);
							startActivityForResult(intent, 1);
						} else if(selectPos == 1){
							Intent intent = new Intent(UserInfoActivity.this, BaseImageDirectoryActivity.class);
							intent.putExtra("photo_selectlist_cut_out", true);
							startActivityForResult(intent, 111);
						}
					}
					@Override
					public void onCancelClick() {
					}
				});
				choosePop.show();
			}
				break;
			case R.id.fev_name:
				Intent nameIntent = new Intent(this, ModifyNameActivity.class);
				nameIntent.putExtra("defaultTxt", name);
				nameIntent.putExtra("defaultTip", "2~6个中文字");
				startActivityForResult(nameIntent, NAME_REQ_CODE);
				break;
			case R.id.fev_nickname:
				Intent nickIntent = new Intent(this, ModifyNickNameActivity.class);
				nickIntent.putExtra("defaultTxt", nicknameFev.getText());
				nickIntent.putExtra("defaultTip", "不超过6个字,只允许输入中文和英文字母");
				startActivityForResult(nickIntent, NICK_REQ_CODE);
				break;
			case R.id.fev_sex:
				// The current display text is sent as the checked value.
				toChooseItem("GENDER", sexFev.getText());
				break;
			case R.id.fev_age:
				toChooseItem("AGE", ageFev.getText());
				break;
			case R.id.fev_industry:
				toChooseItem("INDUSTRY_TYPE", industryFev.getText());
				break;
			case R.id.fev_occupation:
				Intent occupationIntent = new Intent(this, ModifyOccupationActivity.class);
				occupationIntent.putExtra("defaultTxt", occupationFev.getText());
				occupationIntent.putExtra("defaultTip", "不超过6个字,只允许输入中文和英文字母");
				startActivityForResult(occupationIntent, OCCUPATION_REQ_CODE);
				break;
			case R.id.dv_positive:// 身份证上传正面
				Intent positive = new Intent(this, BaseTakePicActivity.class);
				positive.putExtra("path", positivePath);
				startActivityForResult(positive, TAKE_PHOTO_POSITIVE_CODE);
				break;
			case R.id.dv_negative:// 身份证上传反面
				Intent negative = new Intent(this, BaseTakePicActivity.class);
				negative.putExtra("path", oppositivePath);
				startActivityForResult(negative, TAKE_PHOTO_NEGATIVE_CODE);
				break;
		}
	}

	private void toChooseItem(String dictcode, String checkedcode) {
		// All three pickers share CHOOSE_REQ_CODE; onActivityResult tells them apart by the
		// dictionary code of the returned item.
		Intent intent = new Intent(this, ChooseActivity.class);
		intent.putExtra("dictcode", dictcode);
		intent.putExtra("checkedcode", checkedcode);
		startActivityForResult(intent, CHOOSE_REQ_CODE);
	}

	private String imagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == TEL_REQ_CODE) {

		} else if (RESULT_OK == resultCode && requestCode == CHOOSE_REQ_CODE) {
			// The item is offered to all three views, and only the one whose dictionary matches
			// takes it. Example: dictcode "AGE" updates ageFev only.
			Dictitem dic = (Dictitem) data.getSerializableExtra("data");
			reSetItemData(ageFev, "AGE", dic);
			reSetItemData(industryFev, "INDUSTRY_TYPE", dic);
			reSetItemData(sexFev, "GENDER", dic);
			doModifyUserInfoReq();
		}
		if (RESULT_OK == resultCode && requestCode == NICK_REQ_CODE) {
			String nickname = data.getStringExtra("nickname");
			// Example: a six-character nickname is saved and sent; seven shows the toast and
			// changes nothing.
			if (nickname.length() <= 6) {
				nicknameFev.setText(nickname);
				doModifyUserInfoReq();
			} else {
				CustomToast.shortShow("请输入正确的昵称");
			}
		}
		if (RESULT_OK == resultCode && requestCode == NAME_REQ_CODE) {
			String newName = data.getStringExtra("name");
			// Requires 2 to 6 Chinese characters: three passes, one fails. A valid name triggers
			// only the real-name request, not a modify.
			if (newName.length() > 1 && newName.length() <= 6 && StringUtil.isChinese(newName)) {
				name = newName;
				nameFev.setText(StringUtil.replaceName(name));
				doRealNameAuth();
			} else {
				CustomToast.shortShow("请输入正确的姓名");
			}
		}
		if (RESULT_OK == resultCode && requestCode == OCCUPATION_REQ_CODE) {
			String occupation = data.getStringExtra("occupation");
			// Same six-character limit as the nickname; a longer value leaves the view unchanged.
			if (occupation.length() <= 6) {
				occupationFev.setText(occupation);
				doModifyUserInfoReq();
			} else {
				CustomToast.shortShow("请输入正确的姓名");
			}
		}
		if (RESULT_OK == resultCode && requestCode == CERT_REQ_CODE) {
			// Set before setText so the watcher validates the new number.
			isEditCert=true;
			certno = data.getStringExtra("cert");
			certFev.setText(certno);
			// A valid number sends both the modify request and the real-name request, using the
			// stored name.
			if (certno.length() <= 10 && StringUtil.isNumber(certno)) {
				nameFev.setText(StringUtil.replaceName(name));
				doModifyUserInfoReq();
				doRealNameAuth();
			} else {
				CustomToast.shortShow("请输入正确的工号");
			}
		}

		// Checks for the captured file rather than the result code, so a capture that wrote no
		// file does nothing. Otherwise the cropper opens with request code 2, passing the photo's
		// rotation in degrees.
		if (requestCode == 1) {
			if (imagePath != null && new File(imagePath).exists()) {
				Intent data1 = new Intent(this, BaseCutImageActivity.class);
				data1.putExtra("cut_resource", "cut_from_camera");
				data1.putExtra("cut_from_camera_path", imagePath);
				int orientation = FileUtil.readPictureDegree(imagePath);
				data1.putExtra("orientations", orientation);
				startActivityForResult(data1, 2);
			}
		}else if(resultCode == 2){
			photoPath = FileUtil.DOWN_PATH + AppSession.getUserid() + ".jpg";
			photoDv.setLocalImage(photoPath);
			// 上传头像接口
			UploadUtil.doUpload(new LoadTaskListenerDefImpl() {

				@Override
				public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
					LogUtil.i("UserSetFrag", "isSuccess:" + isSuccess + ",upAccessoryid:" + upAccessoryid);
					// On success the new id replaces accessoryid, the avatar view rebinds to it,
					// and a modify request links the id to the profile. On failure only a toast
					// appears.
					if (isSuccess) {
						CustomToast.longShow("头像上传成功");
						accessoryid=upAccessoryid;
						AttachInfo attach = new AttachInfo();
						attach.setId(accessoryid);
						photoDv.bindAttach(attach);
						doModifyUserInfoReq();
					} else {
						CustomToast.longShow("头像上传失败");
					}
				}
			}, photoPath, "1201");
		}
	}

	/**
	 * 对modifyUserReq的参数对应的view赋值
	 */
	private void reSetItemData(FromEditView view, String dicname, Dictitem dic) {
		// Leaves the view untouched when the item belongs to another dictionary, and stores the
		// Dictitem itself as the tag so getTagCode can read its code.
		if (dicname.equals(dic.getDictcode())) {
			view.setText(dic.getItemname());
			view.setTag(dic);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
