/*
 * Draws a faint repeated string along a series of steep diagonal lines across a view stretched to
 * the full display width. setWaterMarkString repeats the text and requests a redraw, and draw lays
 * it onto one path per 250-pixel band of height. The text size is scaled from the measured size
 * against a 320 by 480 base.
 */
package com.elterel.finhelpers.base.client.common.widget.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;

public class WaterMarkView extends AbsWaterMarkView {
	private Paint mPaint;
	private static final int VERTICAL_SPACINT = 250;
	private String waterMarkString = "";
	private int textSize = 25;

	public WaterMarkView(Context context) {
		super(context);
		init(context);
	}

	public WaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width becomes the display width whatever the parent offers, while the height keeps what
		// super.onMeasure measured.
		setMeasuredDimension(SystemManage.getDisplayMetrics().widthPixels, getMeasuredHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		Path path;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getTextSize(textSize));
		mPaint.setColor(Color.parseColor("#1fcccccc"));
		// One path for each full 250 px of height, plus one, so a height of 1000 gives 5 lines.
		int len = getMeasuredHeight() / VERTICAL_SPACINT + 1;
		for (int i = 0; i < len; i++) {
			path = new Path();
			path.moveTo(0, i * VERTICAL_SPACINT + getMeasuredHeight() * 0.08f);
			path.lineTo(getMeasuredWidth() * 4f, i * VERTICAL_SPACINT - getMeasuredHeight());

			canvas.drawPath(path, mPaint);
			// The shift accumulates across iterations, so the text on path i sits (i+1)*60 px down
			// while its stroked path sits only i*60 px down.
			canvas.translate(0, 60);
			canvas.drawTextOnPath(waterMarkString, path, 0, 0, mPaint);
		}
	}

	/**
	 * 按屏幕分辨率比例缩放字体大小
	 * 
	 * @param size 字体大小
	 * @return 缩放后字体大小
	 */
	private float getTextSize(int size) {
		int screenWidth = getMeasuredWidth();
		int screenHeight = getMeasuredHeight();

		double ratioWidth = screenWidth / 320.0;
		double ratioHeight = screenHeight / 480.0;
		// The smaller ratio keeps the text fitting both axes; for 640x960 both ratios are 2, so
		// size 25 becomes 50.
		double ratio = Math.min(ratioWidth, ratioHeight);
		return Math.round(size * ratio) * (1.0f);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public void setWaterMarkString(String waterMarkString) {
		if (!StringUtil.isEmpty(waterMarkString)) {
			// Fifteen copies separated by four spaces let one long path carry many repetitions.
			final int times = 15;
			StringBuilder mBuilder = new StringBuilder();
			for (int i = 0; i < times; i++) {
				mBuilder.append(waterMarkString);
				mBuilder.append("    ");
			}

			this.waterMarkString = mBuilder.toString();
		} else {
			this.waterMarkString = "";
		}
		// Redraws so the new text, or its removal, shows at once.
		invalidate();
	}
}
