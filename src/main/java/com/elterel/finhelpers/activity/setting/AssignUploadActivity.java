/*
 * Collects photos of the front and back of a business card and of a work badge, stored in a Tagset
 * passed in and out through intent extras. For each of the four slots, initView either shows an
 * image already on the server and marks the slot done, or points the slot at a local capture file.
 * Tapping an image starts the camera writing to that file, and onActivityResult marks the slot
 * done if the file exists, shows a downsampled preview and compresses the file in place. The right
 * title button requires both badge sides, copies the paths into the tagset and opens the preview
 * screen with request code 1. When that screen returns OK, this activity finishes with OK too.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.utils.BitmapUtils;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 指定人员入驻信息上传
 *
 */
public class AssignUploadActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Image slots in order: card front, card back, badge front, badge back.
	 */
	private ImageView bcpositiveIv, bcnegativeIv, laquepositiveIv,laquenegativeIv;
	private ServicePartyAuthReq.Tagset tagset;
	
	/**
	 * The request codes also serve as keys in uploadPhotos; they must stay distinct from 1, which
	 * onActivityResult treats as the preview screen's result.
	 */
	private final int TAKE_PHOTO_BCPOSITIVE_CODE = 1001;//名片
	private final int TAKE_PHOTO_BCNEGATIVE_CODE = 1002;
	private final int TAKE_PHOTO_POSITIVE_CODE = 1003;//工牌
	private final int TAKE_PHOTO_NEGATIVE_CODE = 1004;
	/**
	 * Each path holds either a server file id taken from the tagset or a local file path under
	 * FileUtil.DOWN_PATH, and the next step writes whichever it holds back into the tagset.
	 */
	private String positivePath ="";
	private String oppositivePath ="";
	private String bcpositivePath ="";
	private String bcoppositivePath ="";
	private int IMAGE_WIDTH = 0;
	private int IMAGE_HEIGHT = 0;
	/**
	 * Request codes of slots that have an image, either from the server or from a capture whose
	 * file exists; being a set, adding a slot again after a retake has no effect.
	 */
	private Set<Integer> uploadPhotos = new HashSet<Integer>();
    /**
     * Target file of the capture most recently started in onClick.
     */
    private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.setting_assignedupload_layout);
		setCustomTitle();
		setTitle("银行人员入驻");
		// The caller must pass a tagset extra, because initView reads its fields without a null
		// check.
		tagset = (ServicePartyAuthReq.Tagset) getIntent().getSerializableExtra("tagset");
		initView();
		setListener();
	}

	private void initView() {
		//保证图片显示的大小一致
		IMAGE_WIDTH = SystemManage.dip2px(AssignUploadActivity.this,150);
		IMAGE_HEIGHT = SystemManage.dip2px(AssignUploadActivity.this,120);
		bcpositiveIv = (ImageView) findViewById(R.id.iv_bcpositive);
		bcpositiveIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
		bcnegativeIv = (ImageView) findViewById(R.id.iv_bcnegative);
		bcnegativeIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
		laquepositiveIv = (ImageView) findViewById(R.id.iv_plaquepositive);
		laquepositiveIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
		laquenegativeIv = (ImageView) findViewById(R.id.iv_plaquenegative);
		laquenegativeIv.setLayoutParams(new LinearLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
		// Each of the four blocks works the same way: a stored file id is loaded from ATTACH_URL
		// as a fileId query, the slot is marked done and the id is kept as its path; otherwise the
		// path defaults to the same local file name that onClick uses for that slot.
		if(StringUtil.isNotEmpty(tagset.getCardpositive())){
			Glide.with(this)
				.load( Config.ATTACH_URL+ "?fileId="+tagset.getCardpositive())
				.placeholder(R.drawable.loading_rotate)
				.error(R.drawable.comm_attach_camera_default)
				.into(bcpositiveIv);
			uploadPhotos.add(TAKE_PHOTO_BCPOSITIVE_CODE);
			bcpositivePath = tagset.getCardpositive();
		}else{
			bcpositivePath = FileUtil.DOWN_PATH + "bcpositive.jpg";
		}
		
		if(StringUtil.isNotEmpty(tagset.getCardopposite())){
			Glide.with(this)
			.load( Config.ATTACH_URL+ "?fileId="+tagset.getCardopposite())
			.placeholder(R.drawable.loading_rotate)
			.error(R.drawable.comm_attach_camera_default)
			.into(bcnegativeIv);
			uploadPhotos.add(TAKE_PHOTO_BCNEGATIVE_CODE);
			bcoppositivePath = tagset.getCardopposite();
		}else{
			bcoppositivePath = FileUtil.DOWN_PATH + "bcoppositive.jpg";
		}
		if(StringUtil.isNotEmpty(tagset.getBadgepositive())){
			Glide.with(this)
			.load( Config.ATTACH_URL+ "?fileId="+tagset.getBadgepositive())
			.placeholder(R.drawable.loading_rotate)
			.error(R.drawable.comm_attach_camera_default)
			.into(laquepositiveIv);
			uploadPhotos.add(TAKE_PHOTO_POSITIVE_CODE);
			positivePath = tagset.getBadgepositive();
		}else{
			positivePath = FileUtil.DOWN_PATH + "plaquepositive.jpg";
		}
		
		if(StringUtil.isNotEmpty(tagset.getBadgeopposite())){
			Glide.with(this)
			.load( Config.ATTACH_URL+ "?fileId="+tagset.getBadgeopposite())
			.placeholder(R.drawable.loading_rotate)
			.error(R.drawable.comm_attach_camera_default)
			.into(laquenegativeIv);
			uploadPhotos.add(TAKE_PHOTO_NEGATIVE_CODE);
			oppositivePath = tagset.getBadgeopposite();
		}else{
			oppositivePath = FileUtil.DOWN_PATH + "plaqueoppositive.jpg";
		}
	}

	private void setListener() {
		bcpositiveIv.setOnClickListener(AssignUploadActivity.this);
		bcnegativeIv.setOnClickListener(AssignUploadActivity.this);
		laquepositiveIv.setOnClickListener(AssignUploadActivity.this);
		laquenegativeIv.setOnClickListener(AssignUploadActivity.this);
		Button topRightBtn = getTitleHelper().getRightButton();
		// Clearing the background turns the title's right button into a plain text button.
		topRightBtn.setBackgroundResource(0);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText("下一步");
		topRightBtn.setOnClickListener(new View.OnClickListener() { 
			
				@Override  
				public void onClick(View arg0) {
					// Only the badge sides are required; card sides are copied into the tagset
					// only if their slot is marked, otherwise the tagset keeps its old values.
					if (uploadPhotos.contains(TAKE_PHOTO_POSITIVE_CODE)&& uploadPhotos.contains(TAKE_PHOTO_NEGATIVE_CODE)) {//工牌正反面均已上传
						Intent  intent = getIntent();
						tagset.setBadgepositive(positivePath);
						tagset.setBadgeopposite(oppositivePath);
						if (uploadPhotos.contains(TAKE_PHOTO_BCPOSITIVE_CODE)) {
							tagset.setCardpositive(bcpositivePath);
						}
						if (uploadPhotos.contains(TAKE_PHOTO_BCNEGATIVE_CODE)) {
							tagset.setCardopposite(bcoppositivePath);
						}
						// Reusing the incoming intent carries its other extras forward to the
						// preview screen, and request code 1 is matched in onActivityResult.
						intent.setClass(AssignUploadActivity.this, AssignedPreviewActivity.class);
						intent.putExtra("tagset", tagset);
						startActivityForResult(intent, 1); 
				} else { 
	               CustomToast.longShow("请上传工牌信息！");
	            }
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		
		// EXTRA_OUTPUT below makes the camera write the full image to imagePath.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// All four registered views match a case, so requestCode is always replaced.
		int requestCode = -1;
		switch (arg0.getId()) {
		case R.id.iv_plaquepositive://上传工牌正面

				// The camera writes to the local capture file; the path field switches to it only
				// once a photo has been taken.
				this.imagePath = FileUtil.DOWN_PATH + "plaquepositive.jpg";
				requestCode =TAKE_PHOTO_POSITIVE_CODE;
			break;
		case R.id.iv_plaquenegative:
				this.imagePath = FileUtil.DOWN_PATH + "plaqueoppositive.jpg";
				requestCode =TAKE_PHOTO_NEGATIVE_CODE;
			break;
		case R.id.iv_bcpositive:
			this.imagePath = FileUtil.DOWN_PATH + "bcpositive.jpg";
			requestCode =TAKE_PHOTO_BCPOSITIVE_CODE;
			break;
		case R.id.iv_bcnegative:
			this.imagePath = FileUtil.DOWN_PATH + "bcoppositive.jpg";
			requestCode =TAKE_PHOTO_BCNEGATIVE_CODE;
			break;
		}
		Uri mImageCaptureUri = Uri.fromFile(new File(imagePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture changes nothing, so the slot keeps its server image or previous
		// capture.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PHOTO_POSITIVE_CODE) {
				// The path is rebuilt from the same fixed name onClick used rather than read from
				// imagePath.
				String path = FileUtil.DOWN_PATH + "plaquepositive.jpg";
				if (new File(path).exists()) {
					positivePath = path;
					// The slot is marked only if the file exists; setImag still runs and shows the
					// retake toast when it does not.
					uploadPhotos.add(TAKE_PHOTO_POSITIVE_CODE);
				}
				setImag(path, laquepositiveIv, "1101");
			} else if (requestCode == TAKE_PHOTO_NEGATIVE_CODE) {
				String path = FileUtil.DOWN_PATH + "plaqueoppositive.jpg";
				if (new File(path).exists()) {
					oppositivePath = path;
					uploadPhotos.add(TAKE_PHOTO_NEGATIVE_CODE);
				}
				setImag(path, laquenegativeIv, "1102");
			} else if (requestCode == TAKE_PHOTO_BCPOSITIVE_CODE) {
				String path = FileUtil.DOWN_PATH + "bcpositive.jpg";
				if (new File(path).exists()) {
					bcpositivePath = path;
					uploadPhotos.add(TAKE_PHOTO_BCPOSITIVE_CODE);
				}
				setImag(path, bcpositiveIv, "1301");
			} else if (requestCode == TAKE_PHOTO_BCNEGATIVE_CODE) {
				String path = FileUtil.DOWN_PATH + "bcoppositive.jpg";
				if (new File(path).exists()) {
					bcoppositivePath = path;
					uploadPhotos.add(TAKE_PHOTO_BCNEGATIVE_CODE);
				}
				setImag(path, bcnegativeIv, "1302");
			}else if (requestCode == 1) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Shows the preview and then shrinks the file itself; a missing file only triggers a toast,
	 * leaving the slot's old image and path in place.
	 */
	private void setImag(String path, ImageView iv, String uploadType) {
		if( path==null || !new File(path).exists()) {
			CustomToast.longShow("图片获取失败，请重新拍摄");
			return;
		}
		// The decode is downsampled toward bounds of 100 and 150 dp, so a large camera photo is
		// not loaded at full size.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromPath(path, SystemManage.dip2px(AssignUploadActivity.this,100),SystemManage.dip2px(AssignUploadActivity.this,150));
		iv.setImageBitmap(bitmap);
		// Source and destination are the same path, so the compressed file replaces the capture
		// that the slot's path already names; it runs after decoding, so the preview comes from
		// the original.
		BitmapUtils.compressBmpToFile(path, path);
	}
}
