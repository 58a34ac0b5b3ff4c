/*
 * An avatar widget: it fills a FrameLayout with an image view inflated from a layout and loads the
 * picture from a local file, a resource, or a Glide request for an attachment id. Tapping the
 * image opens a BusinessCardPopWin for the stored user id and service flag, but only after
 * setShowBusCard has enabled clicks. Bitmaps decoded here all share one BitmapFactory.Options
 * object set up in init.
 */
package com.elterel.finhelpers.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.download.AttachInfo;
import com.elterel.finhelpers.util.RoleUtil;

/**
 * 头像组件
 *
 */
public class HeadView extends FrameLayout {

	private ImageView mDownloadIv;

	private Bitmap defaultBitmap;

	private BitmapFactory.Options opt;

	private boolean isService = false;

	private String userid;

	private BusinessCardPopWin popWin;

	/**
	 * 是否显示名片
	 */
	private boolean isShowBusCard;

	public HeadView(Context context) {
		super(context);
		init(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadView(Context context, AttachInfo attachInfo) {
		super(context);
		init(context);
		bindAttach(attachInfo);
	}

	private void init(Context context) {
		opt = new BitmapFactory.Options();
		// Decoding uses RGB_565 at the screen's density, and these options are reused by
		// setLocalImage and setDefaultBitmap.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inDensity = getResources().getDisplayMetrics().densityDpi;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		defaultBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.icon_photo_default,opt);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mDownloadIv = newDownloadBtn();
		addView(mDownloadIv, layoutParams);
		
		// A new popup is built on every tap, using whatever userid and isService hold at that
		// moment.
		mDownloadIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popWin = new BusinessCardPopWin(context, userid,isService);
				popWin.showAtLocation(mDownloadIv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// Setting a click listener makes the view clickable, so this call is needed to undo that.
		// init runs before any setter, so isShowBusCard is still false here and the image starts
		// out not clickable.
		if(isShowBusCard){
			mDownloadIv.setClickable(true);
		}else{
			mDownloadIv.setClickable(false);
		}

	}

	public void setShowBusCard(boolean isShowBusCard,String userid) {
		this.isShowBusCard = isShowBusCard;
		this.userid =  userid;
		// This overload takes the service flag from RoleUtil rather than from the caller.
		this.isService = RoleUtil.isService();
		mDownloadIv.setClickable(isShowBusCard);
	}
	
	public void setShowBusCard(boolean isShowBusCard,String userid,boolean isService) {
		this.isShowBusCard = isShowBusCard;
		this.userid =  userid;
		this.isService = isService;
		mDownloadIv.setClickable(isShowBusCard);
	}

	/**
	 * 设置本地图片
	 * @param localPath
	 */
	public void setLocalImage(String localPath){
		Bitmap bitmap = BitmapFactory.decodeFile(localPath,opt);
		mDownloadIv.setImageBitmap(bitmap);
	}
	
	/**
	 * 下载附件
	 * 
	 * @param attachInfo
	 */
	public void bindAttach(AttachInfo attachInfo) {
		// The image URL is the attachment base URL plus a fileId query built from the attachment's
		// id, for example "?fileId=42", and Glide center-crops the result into the image view.
		Glide.with(getContext()).load(Config.ATTACH_URL+"?fileId="+attachInfo.getId()).centerCrop().into(mDownloadIv);
	}

	protected ImageView newDownloadBtn() {
		// The layout root has to be a CircleImageView, or the cast fails.
		return (CircleImageView) LayoutInflater.from(getContext()).inflate(
				R.layout.attach_download_btn, null);
	}

	/**
	 * 设置默认图片
	 * @param resourcid
	 */
	public void setDefaultBitmap(int resourcid) {
		defaultBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), resourcid, opt);
		if (mDownloadIv != null) {
			// The image view is resized to the bitmap's pixel width and height before the bitmap
			// is shown.
			mDownloadIv.setLayoutParams(new FrameLayout.LayoutParams(
					defaultBitmap.getWidth(), defaultBitmap.getHeight()));
			mDownloadIv.setImageBitmap(defaultBitmap);
		}
	}

}
