/*
 * Builds its layout in code: a crop view fills the screen above a cancel/confirm bar, and the crop
 * view holds a downsampled, rotated bitmap. onCreate picks the source path from the CUT_RESOURCE
 * extra, decodes it once into the bitmap field, and finishes at once if decoding fails. On
 * confirm, saveCut maps the crop frame back into that same bitmap's pixel space, so the bitmap
 * field and the view's image matrix must describe the same image.
 */
package com.elterel.finhelpers.base.client.common.photos.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.CutImageView;
import com.elterel.finhelpers.base.framework.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar crop: shows the image (extra "cut_from_camera_path" or "cut_from_album_path", turned by
 * "orientations" degrees) under a movable crop frame; "确定" saves the framed part as
 * FileUtil.DOWN_PATH + userid + ".jpg" and returns result code 2.
 */
public class BaseCutImageActivity extends BaseActivity {

	/**
	 * CUT_FROM_CAMERA here selects the camera path extra; any other value, or none, selects
	 * CUT_FROM_ALBUM_PATH.
	 */
	public static final String CUT_RESOURCE = "cut_resource";
	public static final String CUT_FROM_CAMERA = "cut_from_camera";
	public static final String CUT_FROM_ALBUM = "cut_from_album";
	public static final String CUT_FROM_ALBUM_PATH = "cut_from_album_path";
	/**
	 * Set with no Intent data, so callers find the crop by its file name, which is built from the
	 * user id.
	 */
	public static final int RESULT_CUT_OK = 2;

	private CutImageView cutView;
	/**
	 * Decoded once in onCreate and kept, so saveCut crops the decoded pixels rather than the
	 * view's scaled rendering.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = CUT_FROM_CAMERA.equals(getIntent().getStringExtra(CUT_RESOURCE))
				? getIntent().getStringExtra("cut_from_camera_path") : getIntent().getStringExtra(CUT_FROM_ALBUM_PATH);
		bitmap = decode(path, getIntent().getIntExtra("orientations", 0));
		// One branch covers a missing path extra, an unreadable file and a failed decode.
		if (bitmap == null) {
			CustomToast.shortShow("图片读取失败");
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		cutView = new CutImageView(this);
		cutView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cutView.setImageBitmap(bitmap);
		cutView.setBoundCanSmooth(true, cutView.getMargin());
		cutView.setmListener(new CutImageView.OnCutVideoChangeListener() {
			@Override
			public void onCutVideoValuesChanged(float topStartY, float leftStartX, float rightStartX, float bottomStartY) {
			}
		});
		// Height 0 with weight 1 gives the crop view all the space above the button bar.
		root.addView(cutView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCut();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		setContentView(root);
	}

	/** Decodes at most about 1280 pixels a side, turned by degrees. */
	private static Bitmap decode(String path, int degrees) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the longer side fits; for example, 4000x3000 gives 2000 at
		// 2 and 1000 at 4, so a 1000x750 bitmap. If the bounds pass failed, outWidth and outHeight
		// are -1 and the loop does not run.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1280) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null || degrees == 0) {
			return bmp;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// Creates a new filtered bitmap; at 90 or 270 degrees its width and height are swapped.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	private void saveCut() {
		// Maps the frame from view to bitmap pixels through the inverse of the image matrix.
		RectF frame = new RectF(cutView.getLeftStartX(), cutView.getTopStartY(), cutView.getRightStartX(),
				cutView.getBottomStartY());
		Matrix inverse = new Matrix();
		cutView.getImageMatrix().invert(inverse);
		inverse.mapRect(frame);
		// Clamps the edges to the bitmap, so a frame that overhangs the image keeps only the part
		// that lies on it; for example, left -20 and right 300 on a 250-wide bitmap give left 0
		// and width 250.
		int left = Math.max(0, (int) frame.left);
		int top = Math.max(0, (int) frame.top);
		int width = Math.min(bitmap.getWidth(), (int) frame.right) - left;
		int height = Math.min(bitmap.getHeight(), (int) frame.bottom) - top;
		// Zero or negative when the frame lies wholly outside the image.
		if (width <= 0 || height <= 0) {
			CustomToast.shortShow("请在图片上选择区域");
			return;
		}
		Bitmap cut = Bitmap.createBitmap(bitmap, left, top, width, height);
		// The mkdirs result is ignored; a missing folder shows up as the IOException caught below.
		new File(FileUtil.DOWN_PATH).mkdirs();
		FileOutputStream out = null;
		try {
			// There is one file per user id, and each new crop overwrites it.
			out = new FileOutputStream(FileUtil.DOWN_PATH + Session.getUserid() + ".jpg");
			cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
			setResult(RESULT_CUT_OK);
			finish();
		} catch (IOException e) {
			CustomToast.shortShow("图片保存失败");
		} finally {
			// Closes the stream on both the success path and the failure path.
			FileUtil.closeQuietly(out);
		}
	}
}
