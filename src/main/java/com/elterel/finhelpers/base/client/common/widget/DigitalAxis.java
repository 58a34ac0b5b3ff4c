/*
 * A SeekBar that shows a number scale which appears to run on without end. The bar's own progress
 * stays in a middle band while an offset takes up movement past the band's edges, and the number
 * shown is progress plus offset. Every constructor installs an internal change listener. During a
 * user drag, that listener shifts the offset when progress goes above 75 or below 25, then reports
 * the combined number to the optional OnDigitalAxisChangeListener. onDraw places the tick labels
 * from the offset, so the labels scroll while the thumb stays in its band.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.elterel.finhelpers.base.R;

public class DigitalAxis extends SeekBar {
    /**
     * Receives the combined number (progress plus offset) after each tracked change; may be null.
     */
    private OnDigitalAxisChangeListener digitalAxisChangeListener;
    
    /** 数字坐标轴偏移量 */
    int digitaloffset = 0;
    
    /** 刻度尺左移的进界 */
    int BASE_MOVE_MAX_NUM = 75;
    
    /** 刻度尺右移回0的基数 */
    int BASE_MOVE_MIN_NUM = 25;
    
    public interface OnDigitalAxisChangeListener {
        public void onProgressChanged(DigitalAxis seekBar, int digital,
                boolean fromUser);
    }
    
    public OnDigitalAxisChangeListener getDigitalAxisChangeListener() {
        return digitalAxisChangeListener;
    }
    
    public void setDigitalAxisChangeListener(
            OnDigitalAxisChangeListener digitalAxisChangeListener) {
        this.digitalAxisChangeListener = digitalAxisChangeListener;
    }
    
    public DigitalAxis(Context context) {
        super(context);
        // Passing null still installs the internal tracking listener, because the override below
        // ignores its argument and registers its own.
        setOnSeekBarChangeListener(null);
    }
    
    public DigitalAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(null);
    }
    
    public DigitalAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnSeekBarChangeListener(null);
    }
    
    public int getDigital() {
        return getProgress() + digitaloffset;
    }
    
    /**
     * Values above 75 pin progress at 75 and put the rest into the offset: setDigital(130) gives
     * progress 75 and offset 55, so getDigital returns 130. Values up to 75 clear the offset and
     * set progress directly.
     */
    public void setDigital(int digital) {
        if(digital > BASE_MOVE_MAX_NUM) {
            setProgress(BASE_MOVE_MAX_NUM);
            digitaloffset = digital - BASE_MOVE_MAX_NUM;
        }
        else {
            digitaloffset = 0;
            setProgress(digital);
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // Only an eighth of the offered height is passed to SeekBar, and the height mode is kept;
        // an exact 160 px spec becomes an exact 20 px spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) / 8, MeasureSpec.getMode(heightMeasureSpec)));
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Paint digitalPaint = new Paint();
        digitalPaint.setColor(Color.rgb(209, 209, 209));
        digitalPaint.setTextSize(getContext().getResources().getDimension(
                R.dimen.digital_axis_text_size_xsmall));
        
        Paint linePaint = new Paint();
        linePaint.setColor(Color.rgb(209, 209, 209));
        
        int startPointWidth = 0;
        int endPointWidth = this.getWidth();
        // The width is split into 100 cells, and a label is placed every 10 cells.
        float cellWidth = ((float) endPointWidth - startPointWidth) / 100;
        float digitalGapWidth = cellWidth * 10;
        
        // The baseline sits at half the height; labels sit at a quarter of the height, above it.
        canvas.drawLine(0, this.getHeight() / 2, this.getWidth(),
                this.getHeight() / 2, linePaint);
        
        int pointHeight = this.getHeight() / 4;

        // The 0 label and its dot appear only while the scale is unshifted.
        if (digitaloffset == 0) {
            canvas.drawText("0", startPointWidth, pointHeight, digitalPaint);
            canvas.drawCircle(5, this.getHeight() / 2, 5, linePaint);
        }
        
        Paint pointPaint = new Paint();
        pointPaint.setColor(Color.rgb(45, 205, 112));
        pointPaint.setTextSize(getContext().getResources().getDimension(
                    R.dimen.digital_axis_text_size_small));
        
        // Ten labels are drawn, starting at the first multiple of 10 above the offset and shifted
        // left by offset % 10 cells. With offset 55 the first label is 60, at x = (10 - 5) *
        // cellWidth - cellWidth = 4 cells; with offset 0 it is 10, at 9 cells.
        for (int i = 0; i < 10; i++) {
            // The label equal to the current number is drawn green and larger; the others are
            // drawn grey.
            if (this.getDigital() == (digitaloffset / 10 + i + 1) * 10) {
                canvas.drawText((digitaloffset / 10 + i + 1) * 10 + "",
                        startPointWidth + (10 - digitaloffset % 10) * cellWidth + (i * digitalGapWidth - cellWidth),
                        pointHeight, pointPaint);
                canvas.drawCircle(startPointWidth + (10 - digitaloffset % 10) * cellWidth + (i * digitalGapWidth
                        - cellWidth / 2) + 5, this.getHeight() / 2, 5,
                        pointPaint);
            } else {
                canvas.drawText((digitaloffset / 10 + i + 1) * 10 + "",
                        startPointWidth + (10 - digitaloffset % 10) * cellWidth + (i * digitalGapWidth - cellWidth),
                        pointHeight, digitalPaint);
                canvas.drawCircle(startPointWidth + (10 - digitaloffset % 10) * cellWidth + (i * digitalGapWidth
                        - cellWidth / 2) + 5, this.getHeight() / 2, 5,
                        linePaint);
            }
        }
        // Drawn after the scale so the SeekBar track and thumb appear on top of it.
        super.onDraw(canvas);
    }
    
    /**
     * 说明：是否拉动手势中
     */
    boolean isinTracking;
    
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Offsets change only while isinTracking is true, so setProgress or setDigital calls
        // outside a touch gesture neither shift the scale nor notify the listener.
        OnSeekBarChangeListener listener = new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isinTracking = false;
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isinTracking = true;
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (isinTracking) {
                    // Progress above 75 moves the excess into the offset: progress 80 with offset
                    // 0 becomes offset 5 and progress 75, so the number is still 80.
                    if (progress > BASE_MOVE_MAX_NUM) {
                        digitaloffset += progress - BASE_MOVE_MAX_NUM;
                        setProgress(BASE_MOVE_MAX_NUM);
                        invalidate();
                    } else if (progress < BASE_MOVE_MIN_NUM && digitaloffset > 0) {
                        digitaloffset -= (BASE_MOVE_MIN_NUM - progress);
                        setProgress(BASE_MOVE_MIN_NUM);
                        invalidate();
                    } else if (digitaloffset < 0) {
                        digitaloffset = 0;
                    }
                    // The listener receives getDigital() after any adjustment, so the number it
                    // gets includes the new offset.
                    if (digitalAxisChangeListener != null) {
                        digitalAxisChangeListener.onProgressChanged(DigitalAxis.this,
                                DigitalAxis.this.getDigital(), fromUser);
                    }
                }
            }
        };
        super.setOnSeekBarChangeListener(listener);
    }
}
