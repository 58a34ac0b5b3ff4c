/*
 * Draws up to three photos from file paths as a fanned stack over a shared frame image, for the
 * album picker. Each onDraw decodes the frame resource and each photo file again, scales the
 * photos to 150 by 110, centers them with their frame and rotates each by its own angle about the
 * view center. Later photos are drawn over earlier ones, and drawing stops at the first photo that
 * can't be decoded or at the fourth entry. setList only stores the list, so callers must request a
 * redraw.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elterel.finhelpers.base.R;

import java.util.List;

/**
 * 描述:选择相册时的那个图片显示部分
 */
public class FinPhotoDirectoryView extends View {
	private List<String> list;
	private Paint paint = new Paint();
	private Matrix matrixBg = new Matrix();
	private Matrix matrix = new Matrix();
	/**
	 * Fixed size every photo is scaled to; getBgImage declares locals with the same names that
	 * hold the frame's source size instead.
	 */
	private final static int picWidth = 150;
	private final static int picHeight = 110;

	public FinPhotoDirectoryView(Context context) {
		super(context);
		this.setWillNotDraw(false);
	}

	public FinPhotoDirectoryView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setWillNotDraw(false);
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureHeight(int measureSpec) {
		// 200 px is used only when the spec is UNSPECIFIED; AT_MOST and EXACTLY both take the full
		// offered size.
		int result = 200;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		if (specMode == View.MeasureSpec.AT_MOST) {
			result = specSize;

		} else if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	
	private int measureWidth(int measureSpec) {
		int result = 200;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		if (specMode == View.MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no list a single point at the origin is drawn and nothing else.
		if (list != null) {
			Bitmap bit;
			Bitmap bitBg = getBgImage(BitmapFactory.decodeResource(
					getResources(), R.drawable.comm_photo_nomal_bg));
			for (int i = 0; i < list.size(); i++) {
				matrix.reset();
				matrixBg.reset();
				bit = getImage(list.get(i));
				// Returning here also skips every later photo in the list.
				if (bit == null) {
					return;
				}
				// Centers the photo; example: a 300 px wide view and a 150 px photo give an x
				// offset of 75.
				matrix.postTranslate(getMeasuredWidth() / 2 - bit.getWidth()
						/ 2, getMeasuredHeight() / 2 - bit.getHeight() / 2);
				matrixBg.postTranslate(getMeasuredWidth() / 2
						- bitBg.getWidth() / 2, getMeasuredHeight() / 2
						- bitBg.getHeight() / 2);
				int centerX = getMeasuredWidth() / 2;
				int centerY = getMeasuredHeight() / 2;
				// Each of the first three photos gets a fixed angle, 7, -12 and 20 degrees, and
				// the first is also moved 10 px left; the frame matrix gets the same steps so it
				// stays aligned.
				if (i == 0) {// 第一张移动而且旋转
					matrix.postTranslate(-10, 0);
					matrixBg.postTranslate(-10, 0);
					matrix.postRotate(7, centerX, centerY);
					matrixBg.postRotate(7, centerX, centerY);
				}
				if (i == 1) {// 第二张

					matrix.postRotate(-12, centerX, centerY);
					matrixBg.postRotate(-12, centerX, centerY);
				}
				if (i == 2) {// 第三张
					matrix.postRotate(20, centerX, centerY);
					matrixBg.postRotate(20, centerX, centerY);
				}
				// The fourth entry has already been decoded when this check stops the loop, so it
				// is never drawn.
				if (i >= 3) {// 只显示三张图片
					return;
				}
				paint.setAntiAlias(true);// 消除锯齿
				canvas.drawBitmap(bitBg, matrixBg, paint);
				canvas.drawBitmap(bit, matrix, paint);
			}
		} else {
			canvas.drawPoint(0, 0, paint);
		}

	}

	/***
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param srcPath
	 * @return
	 */
	private Bitmap getImage(String srcPath) {
		Matrix mMatrix = new Matrix();
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1f * picHeight;
		float wh = 1f * picWidth;
		int be = 1;
		// The sample size is the integer ratio of the longer side to its target; example: a 3000
		// by 2000 photo gives 3000 / 150 = 20, while a square photo keeps 1.
		if (w > h && w > wh) {
			be = (int) (newOpts.outWidth / wh);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		// The decoder may round this down to a power of two, so the result is only roughly reduced
		// and is scaled exactly below.
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap != null) {// 缩放到固定大小
			// Width and height are scaled separately, so the aspect ratio is not kept.
			float ww = FinPhotoDirectoryView.picWidth * 1f / bitmap.getWidth();
			float hhh = FinPhotoDirectoryView.picHeight * 1f
					/ bitmap.getHeight();
			mMatrix.postScale(ww, hhh);// 缩放
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mMatrix, true);
		}
		return bitmap;
	}

	/***
	 * 将背景图缩放到固定大小
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap getBgImage(Bitmap bitmap) {

		Matrix mMatrix = new Matrix();
		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();
		int screenWidth = 180;
		// 180 by 140 leaves a 15 px frame margin on each side of a centered 150 by 110 photo,
		// since (180 - 150) / 2 = 15 and (140 - 110) / 2 = 15.
		int screenHeight = 110 + 30;
		Bitmap newBitmap;
		float scaleWidth = 1f * screenWidth / picWidth;
		float scaleHeight = 1f * screenHeight / picHeight;
		mMatrix.postScale(scaleWidth, scaleHeight);

		newBitmap = Bitmap.createBitmap(bitmap, 0, 0, picWidth, picHeight,
				mMatrix, true);
		return newBitmap;
	}
}
