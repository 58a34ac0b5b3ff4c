package com.elterel.finhelpers.base.client.common.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Wheel picker: draws the adapter's items around the current one and scrolls them by touch; on
 * release the nearest item becomes current. Also the base of datepick.DateWheelView.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private boolean showBackground;
	private boolean showRect = true;
	private boolean showShadow;
	private Interpolator interpolator;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	/** Pixels the items are dragged down from their rest position. */
	private float offset;
	private float lastY;
	private ValueAnimator snapAnimator;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		itemHeight = (int) (36 * density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			onCurrentItemChanged(old, index);
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		this.visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
	}

	public void setShowRect(boolean showRect) {
		this.showRect = showRect;
	}

	public void setShowShadow(boolean showShadow) {
		this.showShadow = showShadow;
	}

	/** Interpolator of the settle animation after a drag; animate=false settles at once. */
	public void setInterpolator(Interpolator interpolator, boolean animate) {
		this.interpolator = animate ? interpolator : null;
	}

	/** Called when the current item changes. */
	protected void onCurrentItemChanged(int oldValue, int newValue) {
	}

	protected void onScrollingStarted() {
	}

	protected void onScrollingFinished() {
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (cyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int len = adapter == null || adapter.getMaximumLength() <= 0 ? 4 : adapter.getMaximumLength();
			int wanted = (int) (textPaint.measureText("0") * (len + 4));
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(wanted, MeasureSpec.getSize(widthMeasureSpec)) : wanted;
		}
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float centerY = h / 2f;
		if (showBackground) {
			canvas.drawColor(0xFFF5F5F5);
		}
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, w / 2f, centerY + i * itemHeight + offset + textOffset, textPaint);
			}
		}
		if (label != null) {
			textPaint.setColor(Color.BLACK);
			canvas.drawText(label, w - textPaint.measureText(label) / 2 - 2, centerY + textOffset, textPaint);
		}
		if (showRect) {
			canvas.drawLine(0, centerY - itemHeight / 2f, w, centerY - itemHeight / 2f, linePaint);
			canvas.drawLine(0, centerY + itemHeight / 2f, w, centerY + itemHeight / 2f, linePaint);
		}
		if (showShadow) {
			Paint shadow = new Paint();
			shadow.setShader(new LinearGradient(0, 0, 0, itemHeight, 0xAAFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, itemHeight, shadow);
			shadow.setShader(new LinearGradient(0, h - itemHeight, 0, h, 0x00FFFFFF, 0xAAFFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, h - itemHeight, w, h, shadow);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (snapAnimator != null) {
				snapAnimator.cancel();
			}
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			onScrollingStarted();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(offset) > itemHeight / 2f) {
				scrollBy(offset > 0 ? itemHeight - offset : -itemHeight - offset);
			}
			settle();
			break;
		default:
			break;
		}
		return true;
	}

	/** Moves the items by dy pixels; each full item height moves the current item by one. */
	private void scrollBy(float dy) {
		offset += dy;
		int count = getItemsCount();
		while (offset >= itemHeight && (cyclic || currentItem > 0)) {
			offset -= itemHeight;
			setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
		}
		while (offset <= -itemHeight && (cyclic || currentItem < count - 1)) {
			offset += itemHeight;
			setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
		}
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}

	private void settle() {
		if (interpolator == null || offset == 0) {
			offset = 0;
			invalidate();
			onScrollingFinished();
			return;
		}
		snapAnimator = ValueAnimator.ofFloat(offset, 0);
		snapAnimator.setInterpolator(interpolator);
		snapAnimator.setDuration(200);
		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
				if (animation.getAnimatedFraction() >= 1f) {
					onScrollingFinished();
				}
			}
		});
		snapAnimator.start();
	}
}
