/*
 * Shows a subclass-supplied view in a popup beside an anchor, with a thumb image on the side
 * facing it. show() builds and measures the content to size the window. It then offsets the popup
 * to the anchor's right, or to its left if the right edge would reach the display width.
 * Vertically it is centered on the anchor and kept inside the activity's content area. The offsets
 * also choose and place the thumb. The anchor's context must be an Activity.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elterel.finhelpers.base.R;

/**
 * 带小拇指的popwin
 */
public abstract class AbsThumbPopup extends PopupWindow {

	private int xoff;
	private int yoff;

	private Context context;
	private View anchor;

	public AbsThumbPopup(View v) {
		super(v);
		this.context = v.getContext();
		anchor = v;
	}

	public void show() {
		setupView();
		setBackgroundDrawable(new BitmapDrawable());
		// showAsDropDown puts the top at the anchor's bottom plus the y offset, so the negated
		// yoff lifts the popup, while x counts from the anchor's left.
		showAsDropDown(anchor, xoff, -yoff);
		setOutsideTouchable(true);
		// Applies the outside-touch flag, set after showing, to the window already on screen.
		update();
	}

	private void setupView() {
		//初始化contentview 与 popwin
		PopupContentView contentView = new PopupContentView(context);
		View childView = getChildView(context);
		contentView.addChildView(childView);
		setContentView(contentView);
		// Measured with no limit so the window takes the content's natural size; the thumb chosen
		// here is still the default left one.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		setWidth(width);
		setHeight(height);

		//右对齐
		xoff = processHorizontalLimit(anchor, getWidth());
		yoff = processVerticalLimit(anchor, getHeight());

		//计算小拇指位置
		int popStarty = anchor.getBottom() - yoff;
		// Anchor's top and bottom relative to the popup's top, e.g. popup top 0 and anchor 50..150
		// give 50 and 150.
		int ystart = anchor.getTop() - popStarty;
		int yend = anchor.getBottom() - popStarty;
		contentView.changeThumb(xoff, ystart, yend);

	}

	private int processHorizontalLimit(View v, int width) {

		int xoff = v.getWidth(); //右侧坐标，消除anchor的位置影响
		// popwin 右侧在屏幕中的坐标
		int popEndx = v.getLeft() + xoff + width;
		int maxWidth = context.getResources().getDisplayMetrics().widthPixels;

		// Example: anchor left 600, width 100, popup 400, display 1080 give 1100 >= 1080, so xoff
		// becomes -400 and the popup ends where the anchor starts.
		if (popEndx >= maxWidth) { // 处理右坐标超出
			xoff = -width;
		}

		return xoff;
	}

	private int processVerticalLimit(View v, int height) {
		int padding = 0;
		// Centers the popup on the anchor: anchor 200..300 and popup 400 give yoff 250 and top 50.
		int yoff = ((height / 2) + (v.getMeasuredHeight() / 2)); //高度是自适应的，不消除anchor的位置影响
		int popStarty = v.getBottom() - yoff;

		if (popStarty <= 0) {// 处理上坐标超出
			// popStarty is zero or below here, so this moves the top to 0: anchor 50..150 gives
			// top -100, and yoff 250 becomes 150.
			yoff += popStarty - padding;
		} else {
			int popEndy = popStarty + height;
			int maxHeight =
					((Activity) context).getWindow()
							.findViewById(android.R.id.content).getHeight();
			if (popEndy >= maxHeight) {
				yoff += popEndy - maxHeight + padding;
			}
		}

		return yoff;
	}

	/**
	 * 获取子view, 在这里定制子view
	 */
	protected abstract View getChildView(Context context);

	private static class PopupContentView extends LinearLayout {

		private View thumb;

		private FrameLayout content;

		//由changeThumb设置
		private int ystart = 0;
		private int yend = 0;

		/**
		 * 小拇指位置 gravity : left or right
		 */
		private int thumbGravity = Gravity.LEFT;

		public PopupContentView(Context context) {
			super(context);
			init();
		}

		public PopupContentView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		private void init() {
			setOrientation(HORIZONTAL);

			LinearLayout.LayoutParams leftlp =
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

			ImageView leftthumb = new ImageView(getContext());
			leftthumb.setImageResource(R.drawable.absthumbpop_thumb_l);
			leftthumb.setVisibility(View.GONE);
			addView(leftthumb, leftlp);

			LinearLayout.LayoutParams contentlp =
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
			contentlp.weight = 1f;

			content = new FrameLayout(getContext());
			content.setBackgroundResource(R.drawable.absthumbpop_bg);
			addView(content, contentlp);

			LinearLayout.LayoutParams rightlp =
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

			ImageView rightthumb = new ImageView(getContext());
			rightthumb.setImageResource(R.drawable.absthumbpop_thumb_r);
			rightthumb.setVisibility(View.GONE);
			addView(rightthumb, rightlp);

		}

		/**
		 * Children are left thumb 0, content 1 and right thumb 2, in the order init adds them;
		 * each measure shows the thumb for thumbGravity and hides the other.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			//通过gravity找出小拇指view
			if (thumbGravity == Gravity.RIGHT) {
				thumb = getChildAt(2);
				thumb.setVisibility(View.VISIBLE);
				getChildAt(0).setVisibility(View.GONE);
			} else if (thumbGravity == Gravity.LEFT) {
				thumb = getChildAt(0);
				thumb.setVisibility(View.VISIBLE);
				getChildAt(2).setVisibility(View.GONE);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			if (thumb != null) {
				// Centers the thumb on the anchor's span after normal layout, keeping its left and
				// right: span 50..150 and thumb 20 give y 90.
				int y = (yend - ystart - thumb.getMeasuredHeight()) / 2 + ystart;
				thumb.layout(thumb.getLeft(), y, thumb.getRight(),
						y + thumb.getMeasuredHeight());
			}
		}

		public void addChildView(View child) {
			FrameLayout.LayoutParams chidlp =
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
			content.addView(child, chidlp);
		}

		/**
		 * 设置小拇指位置
		 */
		public void changeThumb(int x, int ystart, int yend) {
			// A negative x means the popup sits left of the anchor, so the thumb goes on the right
			// side facing it.
			thumbGravity = x < 0 ? Gravity.RIGHT : Gravity.LEFT;
			this.ystart = ystart;
			this.yend = yend;
		}

	}

}
