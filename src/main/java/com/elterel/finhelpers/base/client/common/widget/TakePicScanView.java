/*
 * Animates a scan line. Each onDraw paints the line bitmap, centred horizontally, at the current
 * y, moves y down 50 px and, unless stopScan was called, schedules the next redraw 200 ms later.
 * Once y passes the view's height, it wraps to the top on the next frame.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elterel.finhelpers.base.R;

/**
 * 拍照扫描控件
 */
public final class TakePicScanView extends View {

	/**
	 * Delay in milliseconds between frames, passed to postInvalidateDelayed.
	 */
	private static final long ANIMATION_DELAY = 200L;

    private Paint paint;
    private Bitmap zxingLine;
    private int zxinglinePositionY = 0;

    private boolean stop = false;

    /**
     * This constructor delegates to the attribute constructor, which prepares paint and the
     * line bitmap.
     */
    public TakePicScanView(Context context) {
        this(context, null);
    }

    public TakePicScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        zxingLine = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.take_pic_scan_line
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();

        if (zxinglinePositionY > height) {
        	zxinglinePositionY = 0;
		}

        canvas.drawBitmap(zxingLine, 
        		(width - zxingLine.getWidth()) / 2, zxinglinePositionY, paint
		);

        zxinglinePositionY += 50;

        if (!stop) {
        	postInvalidateDelayed(
        			ANIMATION_DELAY
			);
		}
    }

    public void stopScan() {
    	// The frame in progress still draws; only further scheduling stops, and nothing here
    	// restarts it.
    	stop = true;
    }
}
