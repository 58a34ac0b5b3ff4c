/*
 * Shows the camera preview on its own surface and starts it once both a camera and a valid surface
 * exist, whichever arrives second: setCamera starts it if the surface is ready, and surfaceCreated
 * starts it if the camera is already set. safeToTakePicture becomes true only after startPreview
 * succeeds, and false when the camera is cleared or the surface is destroyed; callers can also set
 * it directly.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview surface of BaseTakePicActivity. A picture may be taken once the preview runs.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private boolean safeToTakePicture;

	public Preview(Activity activity) {
		super(activity);
		getHolder().addCallback(this);
	}

	public void setCamera(Camera camera) {
		// Only a change from a camera to null stops the preview; replacing one camera with another
		// does not stop the old one here.
		if (this.camera != null && camera == null) {
			this.camera.stopPreview();
			safeToTakePicture = false;
		}
		this.camera = camera;
		if (camera != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			startPreview(getHolder());
		}
	}

	/** Picks the supported picture size closest to this width; 0 keeps the camera's default. */
	public void setPictureSizeWidth(int width) {
		// With no camera yet, or a width of 0 or less, the parameters are left untouched.
		if (camera == null || width <= 0) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		Camera.Size best = sizes.get(0);
		// Compares by width only, and the first match wins a tie; for a target of 1000 among
		// widths 640, 1280 and 960, it picks 960, which differs by 40.
		for (Camera.Size size : sizes) {
			if (Math.abs(size.width - width) < Math.abs(best.width - width)) {
				best = size;
			}
		}
		params.setPictureSize(best.width, best.height);
		camera.setParameters(params);
	}

	public boolean isSafeToTakePicture() {
		return safeToTakePicture;
	}

	public void setSafeToTakePicture(boolean safeToTakePicture) {
		this.safeToTakePicture = safeToTakePicture;
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			// Only portrait is rotated, by 90 degrees; landscape keeps the camera's native
			// orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.startPreview();
			safeToTakePicture = true;
		} catch (IOException e) {
			Log.e("Preview", e.toString());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			// Stops and restarts the preview so the holder is attached again after a size or
			// format change.
			camera.stopPreview();
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
		safeToTakePicture = false;
	}
}
