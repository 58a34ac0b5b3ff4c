/*
 * A two-state slide toggle drawn from three bitmaps: an open background, a closed background and a
 * thumb. onTouch records the finger position in nowX, the sliding flag in onSlip and the chosen
 * state in nowChoose, then invalidates. onDraw reads those fields to pick a background and place
 * the thumb, and stores the state it drew in isChecked, which isChecked() returns. A registered
 * OnChangedListener hears only changes made by a finished or cancelled gesture, not those made by
 * setCheck.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elterel.finhelpers.base.R;

public class SlideButton extends View implements View.OnTouchListener {

	private boolean nowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
	private boolean onSlip = false;// 记录用户是否在滑动的变量
	private float downX, nowX;// 按下时的x，当前的x,
	private Rect btn_On, btn_Off;// 打开和关闭状态下,游标的Rect
	/**
	 * Becomes true once a listener is set, and guards every chgLsn call.
	 */
	private boolean isChgLsnOn = false;
	private OnChangedListener chgLsn;
	private Bitmap bg_on, bg_off, slip_btn;
	private boolean isChecked;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlideButton);
		int close = a.getResourceId(R.styleable.SlideButton_slideClose, 0);
		int open = a.getResourceId(R.styleable.SlideButton_slideOpen, 0);
		int slidebtn = a.getResourceId(R.styleable.SlideButton_slideBtn, 0);
		a.recycle();

		// If any of the three styled drawables is missing, all three fall back together to the
		// default drawables, so styled and default images are never mixed.
		if (close == 0 || open == 0 || slidebtn == 0) {
			close = R.drawable.slidebtn_close;
			open = R.drawable.slidebtn_open;
			slidebtn = R.drawable.slidebtn;
		}
		bg_on = BitmapFactory.decodeResource(this.getResources(), open);// 打开状态图片
		bg_off = BitmapFactory.decodeResource(this.getResources(), close);// 关闭状态图片
		slip_btn = BitmapFactory.decodeResource(this.getResources(), slidebtn);// 游标

		init();
	}

	private SlideButton(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 处理当wrap_content时，控件大小
		if (bg_on != null) {
			// The measured size is replaced by the open background bitmap's size, whatever the
			// parent offered.
			setMeasuredDimension(bg_on.getWidth(), bg_on.getHeight());
		}
	}

	private void init() {
		// btn_On holds the thumb at the left end and btn_Off at the right end of the closed
		// background; onDraw reads only their left values, as the thumb x for the off and on
		// states.
		btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0,
				bg_off.getWidth(), slip_btn.getHeight());
		setOnTouchListener(this);// 设置监听器,也可以直接复写OnTouchEvent
	}

	/**
	 * 绘制背景和游标
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// 根据当前据当前左划块的位置不同而不同
		// 当左划块滑动到控件右边一半+距离的时候，显示右边选中，否则显示左边选中
		if (nowX < bg_on.getWidth() / 2) {
			x = nowX - slip_btn.getWidth() / 2;
			canvas.drawBitmap(bg_off, matrix, paint);// 画出关闭时的背影
			isChecked = false;
		} else {
			x = bg_on.getWidth() - slip_btn.getWidth() / 2;
			canvas.drawBitmap(bg_on, matrix, paint);// 画出打开时的背影
			isChecked = true;
		}

		// While sliding, the thumb is centred on the finger and capped at the right edge; when not
		// sliding, x and isChecked come from nowChoose instead.
		if (onSlip) {// 是否是在滑动状态,
			if (nowX >= bg_on.getWidth())// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
				x = bg_on.getWidth() - slip_btn.getWidth() / 2;// 减去滑块1/2的长度

			else if (nowX < 0)
				x = 0;
			else
				x = nowX - slip_btn.getWidth() / 2;
		} else {
			if (nowChoose) {
				x = btn_Off.left;
				// 打开时的背影
				canvas.drawBitmap(bg_on, matrix, paint);
				isChecked = true;
			} else {
				x = btn_On.left;
				// 关闭时的背影
				canvas.drawBitmap(bg_off, matrix, paint);
				isChecked = false;
			}
		}

		// If the open side was chosen, the thumb snaps to btn_Off.left even mid-slide, so a thumb
		// dragged past halfway jumps to the right end.
		if (isChecked) {
			canvas.drawBitmap(bg_on, matrix, paint);
			x = btn_Off.left;
		}

		// The final clamp keeps the thumb inside the background: with 100 and 40, x stays between
		// 0 and 60.
		if (x < 0)
			x = 0;
		else if (x > bg_on.getWidth() - slip_btn.getWidth())
			x = bg_on.getWidth() - slip_btn.getWidth();

		// The thumb is centred vertically in the background.
		canvas.drawBitmap(slip_btn, x, (bg_on.getHeight() - slip_btn.getHeight()) / 2, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A DOWN outside the background bitmap returns false with no state change; every other
		// path redraws and returns true.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			if (event.getX() > bg_on.getWidth()
					|| event.getY() > bg_on.getHeight())
				return false;
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_UP: {
			onSlip = false;
			boolean LastChoose = nowChoose;
			// The state follows where the finger lifts, not the drag distance: with a 100 px
			// background, lifting at x 50 or beyond turns it on.
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				nowChoose = true;
				nowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
			} else {
				nowX -= slip_btn.getWidth() / 2;
				nowChoose = false;
			}

			if (isChgLsnOn && LastChoose != nowChoose)
				chgLsn.onChanged(nowChoose);
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// 取消时按最后记录的位置判断状态
			onSlip = false;
			boolean choose = nowChoose;
			// CANCEL carries no final position of its own, so the last nowX from DOWN or MOVE
			// decides the state.
			if (nowX >= (bg_on.getWidth() / 2)) {
				nowChoose = true;
				nowX = bg_on.getWidth() - slip_btn.getWidth() / 2;
			} else {
				nowX -= slip_btn.getWidth() / 2;
				nowChoose = false;
			}

			if (isChgLsnOn && choose != nowChoose)
				chgLsn.onChanged(nowChoose);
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

	/**
	 * 设置选中或关闭
	 * 
	 * @param isChecked
	 *            是否选中
	 */
	public void setCheck(boolean isChecked) {
		// Redraws via postInvalidate and fires no OnChangedListener; because onSlip is false, the
		// next onDraw sets isChecked again from nowChoose.
		this.isChecked = isChecked;
		nowChoose = isChecked;
		postInvalidate();
	}

	/**
	 * 当前是否选中
	 * 
	 * @return true选中，false关闭
	 */
	public boolean isChecked() {
		// Returns the state last drawn or set, which can lag nowChoose until the next onDraw after
		// a gesture.
		return isChecked;
	}

	public interface OnChangedListener {
		void onChanged(boolean checkState);
	}
}
