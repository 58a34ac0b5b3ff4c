/*
 * Shows a camera preview, focuses when the preview is touched and captures a JPEG when the take
 * button is pressed, then writes the bytes to the path given in the intent and finishes with
 * RESULT_OK. onCreate reads the intent extras and calls togglePicTake, which builds the views and
 * the orientation listener that onResume and onPause later use to open and release the camera. A
 * capture first closes the camera, then saves the bytes on a worker thread, then hands back to
 * mHandler on the main thread, which re-arms the capture flag and calls takePicFinished.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.TakePicScanView;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;

/**
 * 拍照页面，拍照后将照片保存到传入的路径
 */
public class BaseTakePicActivity extends BaseActivity {

	private Preview preview;
	/**
	 * Set by togglePicTake; onResume and onPause touch the camera and listener only when it is
	 * true, because preview and mOrientationListener are created there.
	 */
	private boolean flag_take = false;// 使用本页面拍照
	private Camera mCamera;
	protected String path;
	protected boolean isHandleSuc;// 数据是否处理成功

	public OrientationEventListener mOrientationListener;

	private FrameLayout baseView;// view的容器
	protected String recoid;
	protected int picWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this comes before
		// super.onCreate and before the setContentView call inside togglePicTake.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		isHandleSuc = getIntent().getBooleanExtra("isHandleSuc", false);
		recoid = getIntent().getStringExtra("recoid");
		// When the extra is missing picWidth is 0; it is passed to the preview each time the
		// camera opens.
		picWidth = getIntent().getIntExtra("picWidth", 0);
		togglePicTake();
	}

	/**
	 * 设置内容视图，此时先加一级FrameLayout
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The first call installs a FrameLayout through the View overload; each call then replaces
		// its children with the newly inflated layout.
		if (baseView == null) {
			baseView = new FrameLayout(this);
			setContentView(baseView);
		}
		baseView.removeAllViewsInLayout();
		baseView.addView(View.inflate(this, layoutResID, null));
	}

	private void processPic(final byte[] data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Writing runs on this worker thread; the message with what 1 is then handled by
				// mHandler on the thread that created it.
				FileUtil.saveFile(data, path);

				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears the guard that the button handler set, so capture is allowed again;
				// subclasses override takePicFinished to change what happens after saving.
				preview.setSafeToTakePicture(true);
				takePicFinished();
				break;
			default:
				break;
			}
		}

	};

	protected void takePicFinished() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag_take) {
			openCamera();
			mOrientationListener.enable();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (flag_take) {
			mOrientationListener.disable();
			closeCamera();
		}
	}

	protected void openCamera() {
		mCamera = Camera.open();
		preview.setCamera(mCamera);
		preview.setPictureSizeWidth(picWidth);
	}

	/**
	 * The null check lets both onPictureTaken and onPause call this; the preview is detached
	 * before the camera is released.
	 */
	private void closeCamera() {
		if (mCamera != null) {
			preview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 初始化拍照界面：点击屏幕对焦，点击按钮拍照
	 */
	protected void togglePicTake() {
		flag_take = true;
		setContentView(R.layout.activity_take_pic);

		FrameLayout takeParent = (FrameLayout) findViewById(R.id.ll_take_parent);
		preview = new Preview(this);
		takeParent.addView(preview);
		preview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mCamera != null) {
					mCamera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
				}
				// Returning false leaves the touch unconsumed; each touch while a camera is open
				// starts an autofocus whose result is ignored.
				return false;
			}
		});

		/** 根据屏幕方向设置照片旋转角度 */
		mOrientationListener = new OrientationEventListener(BaseTakePicActivity.this) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				int rotation = orientation;
				// Rounds to the nearest multiple of 90, then adds 90 in portrait: 100 becomes 90,
				// giving 180 in portrait or 90 in landscape; 350 becomes 360, giving 90 in
				// portrait or 0 in landscape.
				int i = (rotation + 45) / 90 * 90;

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					rotation = (i + 90) % 360;
				} else {
					rotation = (i + 0) % 360;
				}
				if (mCamera != null) {
					Camera.Parameters mParameters = mCamera.getParameters();
					mParameters.setRotation(rotation);
					mCamera.setParameters(mParameters);
				}
			}
		};

		findViewById(R.id.takePicBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This flag blocks repeated presses; it is cleared here and set again only after
				// the photo has been saved.
				if (preview.isSafeToTakePicture()) {
					TakePicScanView tsScanView = (TakePicScanView) findViewById(R.id.ts_scan);
					if (tsScanView != null) {
						tsScanView.stopScan();
					}
					preview.setSafeToTakePicture(false);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							tackPicture();

						}
					}, 500);
				}
			}
		});

		TextView tvTime = (TextView) findViewById(R.id.tv_pic_time);
		tvTime.setText(DateUtil.getCurrentDate());
	}

	private void tackPicture() {
		if (mCamera != null) {
			// Only the JPEG callback is supplied; the camera is released before the bytes are
			// saved, so later presses find mCamera null and capture nothing.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					closeCamera();
					processPic(data);
				}
			});
		}
	}

}
