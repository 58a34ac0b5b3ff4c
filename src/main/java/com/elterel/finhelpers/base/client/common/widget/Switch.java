/*
 * An on/off switch drawn from a track bitmap, a thumb bitmap and two text labels, with resource
 * IDs, texts, colours and text size read from the control styleable. onTouch records the finger
 * position and the sliding flag, decides nowChoose when a gesture ends, notifies an optional
 * OnChangedListener with the view, and invalidates. onDraw positions the thumb from those fields
 * and colours the labels by the side the thumb is on. isChecked() reports nowChoose, while
 * setCheck also sets a one-shot flag that onDraw consumes.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elterel.finhelpers.base.R;

/**
 * 自定义ios样式的开关按钮，支持属性：switch_track（背景），switch_thumb（滑块），switch_textOn（开时显示的文本）
 * ，switch_textOnColor（开时显示的文本颜色），switch_textOff（关时显示的文本），switch_textOffColor（关时显示的文本颜色）
 * ，switch_textSize（文本大小）
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Switch extends View implements View.OnTouchListener {

	/**
	 * Starts true, so the switch is on until setCheck or a gesture changes it.
	 */
	private boolean nowChoose = true;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean onSlip = false;// 记录用户是否在滑动的变量
	private float downX, nowX;// 按下时的x，当前的x,
	private Rect onRect, offRect;// 打开和关闭状态下,游标的Rect
	private boolean isChgLsnOn = false;
	private OnChangedListener chgLsn;
	private int trackId, thumbId, textOnColor, textOffColor, textSize;
	private CharSequence textOn, textOff;
	private TextPaint textPaint;
	private Bitmap track, thumb;
	/**
	 * A one-shot flag: setCheck(true) sets it, and the next onDraw clears it after forcing the
	 * thumb to the right.
	 */
	private boolean isChecked;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = this.getResources();
		textPaint.density = resources.getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.control);
		// 注：方法中第二个属性，当找不到前面配置的属性时，就是使用这个默认值
		trackId = a.getResourceId(R.styleable.control_switch_track, 0);
		thumbId = a.getResourceId(R.styleable.control_switch_thumb, 0);

		textOn = a.getText(R.styleable.control_switch_textOn);
		textOnColor = a.getColor(R.styleable.control_switch_textOnColor,
				Color.WHITE);
		textOff = a.getText(R.styleable.control_switch_textOff);
		textOffColor = a.getColor(R.styleable.control_switch_textOffColor,
				Color.WHITE);
		// The size is in pixels, and onDraw also uses it as an estimated glyph width when centring
		// the labels.
		textSize = a.getDimensionPixelSize(R.styleable.control_switch_textSize,
				0);

		textPaint.setTextSize(textSize);

		a.recycle();

		// init must run after trackId and thumbId are read, since it decodes those resources.
		init();
	}

	public Switch(Context context) {
		super(context);
		init();
	}
	
	public Switch(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is ignored; this delegates to the two-argument constructor.
        this(context, attrs);
	}

	private void init() {
		track = BitmapFactory.decodeResource(this.getResources(), trackId);// 背景图片
		thumb = BitmapFactory.decodeResource(this.getResources(), thumbId);// 游标

		// onRect spans the thumb at the left end of the track and offRect at the right end; their
		// edges serve as thumb stops and label anchors.
		onRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
		offRect = new Rect(track.getWidth() - thumb.getWidth(), 0,
				track.getWidth(), thumb.getHeight());
		setOnTouchListener(this);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the track's and height is the thumb's, regardless of the measure specs.
        setMeasuredDimension(track.getWidth(), thumb.getHeight());
    }

	/**
	 * 绘制背景、滑块和开关文本
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// 根据当前据当前左划块的位置不同而不同
		// 当左划块滑动到控件右边一半+距离的时候，显示右边选中，否则显示左边选中
		if (nowX < track.getWidth() / 2) {
			x = nowX - thumb.getWidth() / 2;
		} else {
			x = track.getWidth() - thumb.getWidth() / 2;
		}

		if (onSlip) {// 是否是在滑动状态,
			if (nowX >= track.getWidth())// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
				x = track.getWidth() - thumb.getWidth() / 2;// 减去滑块1/2的长度

			else if (nowX < 0)
				x = 0;
			else
				x = nowX - thumb.getWidth() / 2;
		} else {
			if (nowChoose) {
				x = offRect.left;
			} else {
				x = onRect.left;
			}
		}

		// After setCheck(true), this draw puts the thumb on the right and clears the flag, so
		// later draws depend on nowChoose and nowX again.
		if (isChecked) {
			x = offRect.left;
			isChecked = !isChecked;
		}

		// With 120 and 60, the clamp keeps x between 0 and 60.
		if (x < 0)
			x = 0;
		else if (x > track.getWidth() - thumb.getWidth())
			x = track.getWidth() - thumb.getWidth();

		// 绘制按钮背景
		canvas.drawBitmap(track, matrix, paint);
		// 绘制按钮
		canvas.drawBitmap(thumb, x, 0, paint);

		textPaint.setShadowLayer(0.5f, 0.5f, 0.5f, Color.BLACK);
		// Label width is estimated as length × textSize: with onRect.right 60, two characters and
		// textSize 20, onX is 10; ty sits 5 px below the thumb's vertical middle.
		float onX = (onRect.right - textOn.length() * textSize) / 2;
		float ty = (onRect.bottom / 2) + 5;
		// 绘制“开”
		canvas.drawText(textOn.toString(), onX, ty, textPaint);
		float offX = offRect.left + ((thumb.getWidth() - textOff.length() * textSize) / 2);
		// 绘制“关”
		canvas.drawText(textOff.toString(), offX, ty, textPaint);

		// The thumb counts as right-hand once x passes half of onRect.right; the on label then
		// takes textOffColor and the off label textOnColor, the reverse of the left-hand
		// colouring.
		if (x < onRect.left || x > onRect.right / 2) {
			//滑块在右边
			textPaint.setColor(textOffColor);
			canvas.drawText(textOn.toString(), onX, ty, textPaint);
			textPaint.setColor(textOnColor);
			canvas.drawText(textOff.toString(), offX, ty, textPaint);
		} else {
			//滑块在左边
			textPaint.setColor(textOnColor);
			canvas.drawText(textOn.toString(), onX, ty, textPaint);
			textPaint.setColor(textOffColor);
			canvas.drawText(textOff.toString(), offX, ty, textPaint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A DOWN outside the track returns false and leaves the state untouched; every other event
		// updates nowX or ends the slide, then redraws and returns true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			if (event.getX() > track.getWidth()
					|| event.getY() > track.getHeight())
				return false;
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_UP: {
			onSlip = false;
			boolean LastChoose = nowChoose;
			// The lift position picks the state: with a 120 px track, lifting at 60 or more
			// switches it on and parks nowX at 120 − 30 = 90.
			if (event.getX() >= (track.getWidth() / 2)) {
				nowChoose = true;
				nowX = track.getWidth() - thumb.getWidth() / 2;
			} else {
				nowX -= thumb.getWidth() / 2;
				nowChoose = false;
			}

			if (isChgLsnOn && LastChoose != nowChoose)
				chgLsn.OnChanged(v, nowChoose);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// 取消时按最后记录的位置判断状态
			onSlip = false;
			boolean choose = nowChoose;
			// CANCEL decides from the last nowX recorded by DOWN or MOVE.
			if (nowX >= (track.getWidth() / 2)) {
				nowChoose = true;
				nowX = track.getWidth() - thumb.getWidth() / 2;
			} else {
				nowX -= thumb.getWidth() / 2;
				nowChoose = false;
			}

			if (isChgLsnOn && choose != nowChoose)
				chgLsn.OnChanged(v, nowChoose);
			break;
		}
		default:
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * 设置状态改变监听
	 * 
	 * @param l
	 */
	public void SetOnChangedListener(OnChangedListener l) {
		isChgLsnOn = true;
		chgLsn = l;
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		nowChoose = isChecked;
		postInvalidate();
	}

	public boolean isChecked() {
		// Reports nowChoose, not the one-shot isChecked field.
		return nowChoose;
	}

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}
}
