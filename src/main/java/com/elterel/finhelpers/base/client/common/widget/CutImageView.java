/*
 * Draws an adjustable crop rectangle over the image and lets the user resize it by dragging an
 * edge, or move it by dragging from inside it. The four edge coordinates are fields in view
 * pixels. A whole-area drag is kept apart as the moveXDis/moveYDis offsets, which onDraw adds to
 * every shape and ACTION_UP folds into the edges. onDraw lays out the first rectangle and clamps
 * it, and the touch handlers change the fields and call invalidate. The listener receives each
 * edge as a fraction of the view's width or height.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

public class CutImageView extends ImageView {
	private final String TAG = "CutImageView";
	private OnCutVideoChangeListener mListener;

	// control drawing
	private int height;
	/**
	 * height and width hold the size seen at the last onDraw; trackTouchEvent clamps against them
	 * and the listener divides by them, so both stay 0 until the first draw.
	 */
	private int width;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final int BLUT_COLOR = Color.argb(255,
			16, 145, 249);
	public static final int BACKGROUND_COLOR = Color.argb(125, 0,
			0, 0);
	private Thumb pressedThumb = null;
	private float topStartY;
	private float leftStartX;
	/**
	 * -1 here and in bottomStartY marks the rectangle as not yet laid out, and onDraw then centres
	 * it using margin.
	 */
	private float rightStartX = -1;
	private float bottomStartY = -1;
	/**
	 * Touch tolerance in pixels for picking an edge. A third of it (10) is also the side of the
	 * corner handles, and a sixth (5) is half the width of the mid-edge handles.
	 */
	private final int rangeSize = 30;
	private final int strokeWidth = 5;
	private final int halfStrokeWidth = 2;
	public static final int INVALID_POINTER_ID = 255;
	private float mDownMotionX;
	private float mDownMotionY;
	private int mActivePointerId = INVALID_POINTER_ID;
	/**
	 * Offset of a whole-area drag still in progress; it is added to every drawn shape and folded
	 * into the edges on ACTION_UP.
	 */
	float moveXDis;
	float moveYDis;
	private boolean isBoundCanSmooth = false;
	/**
	 * Half the side of the first rectangle. It only takes effect while the edges still hold the -1
	 * marker, so changing it later does not move a rectangle already laid out.
	 */
	private float margin = 150;

	/* the listener interface */
	public interface OnCutVideoChangeListener {

		void onCutVideoValuesChanged(float topStartY, float leftStartX,
				float rightStartX, float bottomStartY);

	}

	/**
	 * An enumeration indicating which border line is pressed.
	 */
	private enum Thumb {
		LEFT, TOP, RIGHT, BOTTTOM
	};

	public CutImageView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public CutImageView(Context context, AttributeSet attrs, int definedStyle) {
		super(context, attrs, definedStyle);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public boolean isBoundCanSmooth() {
		return isBoundCanSmooth;
	}

	public float getTopStartY() {
		return topStartY;
	}

	public float getLeftStartX() {
		return leftStartX;
	}

	public float getRightStartX() {
		return rightStartX;
	}

	public float getBottomStartY() {
		return bottomStartY;
	}

	/**
	 * Enables edge dragging; while it is false, pressedThumb stays null and touches can only move
	 * the whole area. The margin is used only if the rectangle is not yet laid out.
	 */
	public void setBoundCanSmooth(boolean isBoundCanSmooth, float margin) {
		this.margin = margin;
		this.isBoundCanSmooth = isBoundCanSmooth;
	}

	/**
	 * Takes the offered size unless the mode is UNSPECIFIED, in which case it falls back to 200 by
	 * 500 pixels; the image's own size is never consulted.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = 500;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If an edge sat exactly at the old full extent and the view has since been resized, the
		// marker is restored so the rectangle is centred again for the new size.
		if (bottomStartY == height && height != getHeight()) {
			bottomStartY = -1;
		}
		if (rightStartX == width && width != getWidth()) {
			rightStartX = -1;
		}
		height = getHeight();
		width = getWidth();

		/**
		 * 初始化裁剪区域值
		 */
		if (rightStartX < 0) {
			// Example: width 1080 and margin 150 give 540 - 150 = 390 and 690. width / 2 is
			// integer division, so an odd width drops half a pixel.
			leftStartX = (width / 2) - margin;
			rightStartX = (width / 2) + margin;
		}
		if (bottomStartY < 0) {
			topStartY = (height / 2) - margin;
			bottomStartY = (height / 2) + margin;
		}

		/** 边界值 */
		if (topStartY < 0) {
			// These clamps matter when margin exceeds half the view size, and also after a resize.
			topStartY = 0;
		}
		if (leftStartX < 0) {
			leftStartX = 0;
		}
		if (rightStartX > width) {
			rightStartX = width;
		}
		if (bottomStartY > height) {
			bottomStartY = height;
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(BLUT_COLOR);
		paint.setStrokeWidth(strokeWidth);
		// The lines are inset by the stroke width so the stroke stays inside the rectangle, and
		// each coordinate adds the pending drag offset.
		canvas.drawLine(leftStartX + strokeWidth + moveXDis, topStartY
				+ strokeWidth + moveYDis, rightStartX - halfStrokeWidth
				+ moveXDis, topStartY + strokeWidth + moveYDis, paint);
		canvas.drawLine(leftStartX + strokeWidth + moveXDis, topStartY
				+ strokeWidth + moveYDis, leftStartX + strokeWidth + moveXDis,
				bottomStartY - strokeWidth + moveYDis, paint);
		canvas.drawLine(rightStartX - strokeWidth + moveXDis, topStartY
				+ moveYDis, rightStartX - strokeWidth + moveXDis, bottomStartY
				- strokeWidth + moveYDis, paint);
		canvas.drawLine(leftStartX + strokeWidth + moveXDis, bottomStartY
				- strokeWidth + moveYDis, rightStartX - strokeWidth + moveXDis,
				bottomStartY - strokeWidth + moveYDis, paint);

		paint.setAntiAlias(true);
		paint.setStyle(android.graphics.Paint.Style.FILL);

		paint.setColor(BACKGROUND_COLOR);
		// The dark translucent fill covers the four bands outside the rectangle. The left and
		// right bands span the full height, while the top and bottom bands cover only the width
		// between them, so the corners are not painted twice.
		RectF left = new RectF(0, 0, leftStartX + halfStrokeWidth + moveXDis,
				height);
		left.right = leftStartX + halfStrokeWidth + moveXDis;

		RectF right = new RectF(rightStartX - halfStrokeWidth + moveXDis, 0f,
				width, height);
		right.left = rightStartX - halfStrokeWidth + moveXDis;
		RectF top = new RectF(leftStartX + halfStrokeWidth + moveXDis, 0,
				rightStartX - halfStrokeWidth + moveXDis, topStartY
						+ halfStrokeWidth + moveYDis);
		top.bottom = topStartY + halfStrokeWidth + moveYDis;
		RectF bottom = new RectF(leftStartX + halfStrokeWidth + moveXDis,
				bottomStartY - halfStrokeWidth + moveYDis, rightStartX
						- halfStrokeWidth + moveXDis, height);
		bottom.top = bottomStartY - halfStrokeWidth + moveYDis;
		canvas.drawRect(left, paint);
		canvas.drawRect(right, paint);
		canvas.drawRect(top, paint);
		canvas.drawRect(bottom, paint);

		// 绘制按钮
		paint.setColor(BLUT_COLOR);
		// Nine 10-pixel handles sit at the four corners, the four edge midpoints and the centre,
		// each computed from the current edges plus the drag offset.
		RectF leftTop = new RectF(leftStartX + moveXDis, topStartY + moveYDis,
				leftStartX + rangeSize / 3 + moveXDis, topStartY + rangeSize
						/ 3 + moveYDis);
		RectF topCenter = new RectF(leftStartX + (rightStartX - leftStartX) / 2
				- rangeSize / 6 + moveXDis, topStartY + moveYDis, leftStartX
				+ (rightStartX - leftStartX) / 2 + rangeSize / 6 + moveXDis,
				topStartY + rangeSize / 3 + moveYDis);
		RectF leftCenter = new RectF(leftStartX + moveXDis, topStartY
				+ (bottomStartY - topStartY) / 2 - rangeSize / 6 + moveYDis,
				leftStartX + rangeSize / 3 + moveXDis, topStartY
						+ (bottomStartY - topStartY) / 2 + rangeSize / 6
						+ moveYDis);
		RectF rightTop = new RectF(rightStartX - rangeSize / 3 + moveXDis,
				topStartY + moveYDis, rightStartX + moveXDis, topStartY
						+ rangeSize / 3 + moveYDis);
		RectF rightCenter = new RectF(rightStartX - rangeSize / 3 + moveXDis,
				topStartY + (bottomStartY - topStartY) / 2 - rangeSize / 6
						+ moveYDis, rightStartX + moveXDis, topStartY
						+ (bottomStartY - topStartY) / 2 + rangeSize / 6
						+ moveYDis);
		RectF leftBottom = new RectF(leftStartX + moveXDis, bottomStartY
				- rangeSize / 3 + moveYDis, leftStartX + rangeSize / 3
				+ moveXDis, bottomStartY + moveYDis);
		RectF bottomCenter = new RectF(leftStartX + (rightStartX - leftStartX)
				/ 2 - rangeSize / 6 + moveXDis, bottomStartY - rangeSize / 3
				+ moveYDis, leftStartX + (rightStartX - leftStartX) / 2
				+ rangeSize / 6 + moveXDis, bottomStartY + moveYDis);
		RectF rightBottom = new RectF(rightStartX - rangeSize / 3 + moveXDis,
				bottomStartY - rangeSize / 3 + moveYDis, rightStartX
						+ moveXDis, bottomStartY + moveYDis);
		RectF center = new RectF(leftStartX + (rightStartX - leftStartX) / 2
				- rangeSize / 6 + moveXDis, topStartY
				+ (bottomStartY - topStartY) / 2 - rangeSize / 6 + moveYDis,
				leftStartX + (rightStartX - leftStartX) / 2 + rangeSize / 6
						+ moveXDis, topStartY + (bottomStartY - topStartY) / 2
						+ rangeSize / 6 + moveYDis);

		canvas.drawRect(topCenter, paint);
		canvas.drawRect(leftTop, paint);
		canvas.drawRect(leftCenter, paint);
		canvas.drawRect(rightTop, paint);
		canvas.drawRect(rightCenter, paint);
		canvas.drawRect(bottomCenter, paint);
		canvas.drawRect(leftBottom, paint);
		canvas.drawRect(rightBottom, paint);
		canvas.drawRect(center, paint);
	}

	/**
	 * Determines which border line, if any, lies near the touch point.
	 */
	private Thumb evalPressedThumb(float touchX, float touchY) {

		// When several edges are in range, top wins, then left, right and bottom. Example: with
		// top 100 and bottom 140, a touch at y 125 is 25 from the top and 15 from the bottom, yet
		// TOP is chosen.
		Thumb result = null;
		boolean topLinePressed = isInLineRange(touchX, touchY, Thumb.TOP);
		boolean leftLinePressed = isInLineRange(touchX, touchY, Thumb.LEFT);
		boolean rightLinePressed = isInLineRange(touchX, touchY, Thumb.RIGHT);
		boolean bottomLinePressed = isInLineRange(touchX, touchY, Thumb.BOTTTOM);

		if (topLinePressed) {
			result = Thumb.TOP;
		} else if (leftLinePressed) {
			result = Thumb.LEFT;
		} else if (rightLinePressed) {
			result = Thumb.RIGHT;
		} else if (bottomLinePressed) {
			result = Thumb.BOTTTOM;
		}

		return result;

	}

	/**
	 * Decides if the touch point is within range of the given border line.
	 */
	private boolean isInLineRange(float touchX, float touchY, Thumb thumb) {
		LogUtil.i(TAG, "touchX:" + touchX + ",touchY" + touchY);
		boolean isInRange = false;
		// topLine
		if (thumb == Thumb.TOP) {
			LogUtil.i(TAG, "topStartY:" + topStartY);
			// Only the distance across the line is checked, so each line counts as spanning the
			// whole view. A touch 20 px below the top edge but far to its side still selects TOP.
			isInRange = (Math.abs(touchY - topStartY) <= rangeSize);
		} else if (thumb == Thumb.LEFT) {
			LogUtil.i(TAG, "leftStartX:" + leftStartX);
			isInRange = (Math.abs(touchX - leftStartX) <= rangeSize);
		} else if (thumb == Thumb.RIGHT) {
			LogUtil.i(TAG, "rightStartX:" + rightStartX);
			isInRange = (Math.abs(touchX - rightStartX) <= rangeSize);
		} else if (thumb == Thumb.BOTTTOM) {
			LogUtil.i(TAG, "bottomStartY:" + bottomStartY);
			isInRange = (Math.abs(touchY - bottomStartY) <= rangeSize);
		}

		return isInRange;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.i(TAG, "onTouchEvent...");
		if (!isEnabled()) {
			return false;
		}

		int pointerIndex;

		final int action = event.getAction();
		LogUtil.i(TAG, "action..." + action);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			LogUtil.i(TAG, "action...ACTION_DOWN");
			// At ACTION_DOWN there is a single pointer, so this takes pointer 0's id.
			mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
			pointerIndex = event.findPointerIndex(mActivePointerId);
			mDownMotionX = event.getX(pointerIndex);
			mDownMotionY = event.getY(pointerIndex);
			if (isBoundCanSmooth) {
				// pressedThumb is set only here; later moves reuse it until ACTION_UP clears it.
				pressedThumb = evalPressedThumb(mDownMotionX, mDownMotionY);
			}
			setPressed(true);
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the gesture while it is being dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouchEvent(event);

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			LogUtil.i(TAG, "action...ACTION_MOVE");
			trackTouchEvent(event);
			// Edges are reported as fractions, e.g. top 810 in a 1920-pixel view gives 0.421875.
			// During a whole-area drag these values exclude the pending offset, which is applied
			// only on ACTION_UP.
			mListener.onCutVideoValuesChanged(topStartY / height, leftStartX
					/ width, rightStartX / width, bottomStartY / height);
			break;
		}

		case MotionEvent.ACTION_UP: {
			LogUtil.i(TAG, "action...ACTION_UP");
			trackTouchEvent(event);
			setPressed(false);
			pressedThumb = null;
			// The offset is committed into the edges before reporting, then zeroed so that onDraw
			// does not apply it twice.
			topStartY += moveYDis;
			bottomStartY += moveYDis;
			leftStartX += moveXDis;
			rightStartX += moveXDis;
			mListener.onCutVideoValuesChanged(topStartY / height, leftStartX
					/ width, rightStartX / width, bottomStartY / height);
			moveXDis = 0;
			moveYDis = 0;
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			LogUtil.i(TAG, "action...ACTION_POINTER_DOWN");
			// The newest finger takes over tracking, and the down point moves to it, so later
			// moves are measured from that finger.
			final int index = event.getPointerCount() - 1;
			mDownMotionX = event.getX(index);
			mDownMotionY = event.getY(index);
			mActivePointerId = event.getPointerId(index);
			invalidate();
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			LogUtil.i(TAG, "action...ACTION_POINTER_UP");
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			LogUtil.i(TAG, "action...ACTION_CANCEL");
			setPressed(false);
			break;
		}
		}
		return true;
	}

	/**
	 * Drags the pressed border line, or moves the whole crop area when the
	 * gesture started inside it.
	 */
	private final void trackTouchEvent(MotionEvent event) {
		// If reading the pointer throws, the event is ignored.
		final int pointerIndex = event.findPointerIndex(mActivePointerId);
		float x = 0;
		float y = 0;
		try {
			x = event.getX(pointerIndex);
			y = event.getY(pointerIndex);

		} catch (IllegalArgumentException ex) {
			LogUtil.e(this, ex.toString());
			return;
		}
		LogUtil.i("trackTouchEvent", "x:" + x + ",y:" + y + ",pressedThumb:"
				+ pressedThumb);
		// Edge drags keep at least 40 pixels between opposite edges and clamp to the view. If the
		// touch would break the 40-pixel gap, the chain falls through to the move branch below,
		// which moves the whole area when the gesture began inside it.
		if (Thumb.TOP.equals(pressedThumb) && (y <= bottomStartY - 40)) {
			topStartY = Math.max(y, 0);
			invalidate();
		} else if (Thumb.LEFT.equals(pressedThumb) && (x <= rightStartX - 40)) {
			leftStartX = Math.max(x, 0);
			invalidate();
		} else if (Thumb.RIGHT.equals(pressedThumb) && (x >= leftStartX + 40)) {
			rightStartX = Math.min(x, width);
			invalidate();
		} else if (Thumb.BOTTTOM.equals(pressedThumb)
				&& (y >= topStartY + 40)) {
			bottomStartY = Math.min(y, height);
			invalidate();
		} else if (!(mDownMotionX <= leftStartX) && !(mDownMotionX >= rightStartX)
				&& !(mDownMotionY <= topStartY) && !(mDownMotionY >= bottomStartY)) {
			/** 移动 */
			if (x - mDownMotionX < 0
					&& (leftStartX + x - mDownMotionX) >= 0) {
				// Each axis takes the new offset only if the shifted edge stays inside the view;
				// otherwise the last allowed offset is kept. Example: with left 390, a down at x
				// 500 and the finger at x 100, the delta is -400, which would put the left edge at
				// -10, so moveXDis is not updated.
				moveXDis = x - mDownMotionX;
			}

			if (x - mDownMotionX > 0
					&& (rightStartX + x - mDownMotionX) <= width) {
				moveXDis = x - mDownMotionX;
			}

			if (y - mDownMotionY < 0
					&& (topStartY + y - mDownMotionY) >= 0) {
				moveYDis = y - mDownMotionY;
			}

			if (y - mDownMotionY > 0
					&& (bottomStartY + y - mDownMotionY) <= height) {
				moveYDis = y - mDownMotionY;
			}
			// skip redraw while the area is pushed into a corner
			if (!((leftStartX + moveXDis <= 0 && topStartY + moveYDis <= 0)
					|| (leftStartX + moveXDis <= 0 && bottomStartY + moveYDis >= height)
					|| (rightStartX + moveXDis >= width && topStartY
							+ moveYDis <= 0) || (rightStartX + moveXDis >= width && bottomStartY
					+ moveYDis >= height))) {
				// The offset is stored even when this redraw is skipped, so the next ACTION_UP
				// still commits it.
				invalidate();
			}
		}
	}

	/**
	 * The listener is called on every ACTION_MOVE and ACTION_UP, so it has to be set before the
	 * view is touched.
	 */
	public void setmListener(OnCutVideoChangeListener listener) {
		this.mListener = listener;
	}

}
