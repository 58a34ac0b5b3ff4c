/*
 * A FrameLayout that sizes itself and its children as fractions of other sizes. Its own width and
 * height weights, read in init, are turned into pixels of the screen's display metrics whenever
 * setLayoutParams is called. Child weights live in the nested LayoutParams, which
 * generateLayoutParams builds from XML. onMeasure writes them into each child's width, height and
 * margins as fractions of this layout's exact size before FrameLayout measures. scaleFitXY squares
 * a weighted size to its larger side.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elterel.finhelpers.base.R;

/**
 * 支持宽高权重的FrameLayout
 */
public class WeightFrameLayout extends FrameLayout {

	/**
	 * Fractions of the screen width and height; a value of 0 or less leaves that dimension as
	 * given.
	 */
	protected float widthWeight = 0.0f;
	protected float heightWeight = 0.0f;
	protected boolean scaleFitXY = false;

	public WeightFrameLayout(Context context) {
		super(context);
	}

	public WeightFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WeightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightFrameLayout);
		widthWeight = a.getFloat(R.styleable.WeightFrameLayout_width_weight,
				widthWeight);
		heightWeight = a.getFloat(
                R.styleable.WeightFrameLayout_height_weight, heightWeight
		);
		scaleFitXY = a.getBoolean(R.styleable.WeightFrameLayout_scale_fitXY,
				scaleFitXY);
		a.recycle();
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("params == null");
		}
		if (widthWeight > 0.0f) {
			// Example: widthPixels 1080 and widthWeight 0.5 give 540; the + 0.5f rounds to the
			// nearest pixel before truncation.
			params.width = (int) (getResources().getDisplayMetrics().widthPixels
					* widthWeight + 0.5f);
		}
		if (heightWeight > 0.0f) {
			params.height = (int) (getResources().getDisplayMetrics().heightPixels
					* heightWeight + 0.5f);
		}
		// Squaring example: 540 wide and 300 high both become 540; the second max already sees the
		// raised width.
		if ((widthWeight > 0.0f || heightWeight > 0.0f) && scaleFitXY) {
			params.width = Math.max(params.width, params.height);
			params.height = Math.max(params.width, params.height);
		}
		super.setLayoutParams(params);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without XML attributes wrap their content and carry no weights.
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated children get this class's LayoutParams, so their XML weight attributes reach
		// onMeasure.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Children are rewritten only when at least one side is EXACTLY, and each weight applies
		// only on a side whose mode is EXACTLY.
		if (wMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.EXACTLY) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				// Children without this class's LayoutParams carry no weights and are skipped.
				if (!(child.getLayoutParams() instanceof LayoutParams)) {
					continue;
				}
				LayoutParams lp = (LayoutParams) child.getLayoutParams();

				if (lp.widthWeight > 0.0f && wMode == MeasureSpec.EXACTLY) {
					// Example: widthSize 800 and a child widthWeight 0.25 give 200 px.
					lp.width = (int) (widthSize * lp.widthWeight + 0.5f);
				}
				if (lp.heightWeight > 0.0f && hMode == MeasureSpec.EXACTLY) {
					lp.height = (int) (heightSize * lp.heightWeight + 0.5f);
				}
				// This uses the child's scaleFitXY flag, squaring to the larger side.
				if ((lp.widthWeight > 0.0f || lp.heightWeight > 0.0f)
						&& lp.scaleFitXY) {
					lp.width = Math.max(lp.width, lp.height);
					lp.height = Math.max(lp.width, lp.height);

				}
				// Margin weights resolve against the same side: leftMarginWeight 0.1 at widthSize
				// 800 gives 80 px.
				if (lp.leftMarginWeight > 0.0f && wMode == MeasureSpec.EXACTLY) {
					lp.leftMargin = (int) (widthSize * lp.leftMarginWeight + 0.5f);
				}
				if (lp.rightMarginWeight > 0.0f && wMode == MeasureSpec.EXACTLY) {
					lp.rightMargin = (int) (widthSize * lp.rightMarginWeight + 0.5f);
				}
				if (lp.topMarginWeight > 0.0f && hMode == MeasureSpec.EXACTLY) {
					lp.topMargin = (int) (heightSize * lp.topMarginWeight + 0.5f);
				}
				if (lp.bottomMarginWeight > 0.0f && hMode == MeasureSpec.EXACTLY) {
					lp.bottomMargin = (int) (heightSize * lp.bottomMarginWeight + 0.5f);
				}

			}
		}
		// These writes change the children's own params, so super.onMeasure measures with the
		// weighted sizes and margins.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		/**
		 * Fractions of this layout's exact measure size; 0 or less turns each one off.
		 */
		public float widthWeight = 0.0f;
		public float heightWeight = 0.0f;
		protected boolean scaleFitXY = false;
		public float leftMarginWeight = 0.0f;
		public float rightMarginWeight = 0.0f;
		public float topMarginWeight = 0.0f;
		public float bottomMarginWeight = 0.0f;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.WeightFrameLayout_Layout);
			widthWeight = a.getFloat(
					R.styleable.WeightFrameLayout_Layout_layout_width_weight,
					widthWeight);
			// Values above 1 are read as percentages, so 25 becomes 0.25 while 0.25 stays as is;
			// exactly 1 means the full size.
			if (widthWeight > 1.0f) {
				widthWeight = widthWeight / 100.0f;
			}
			heightWeight = a
					.getFloat(
							R.styleable.WeightFrameLayout_Layout_layout_height_weight,
							heightWeight);
			if (heightWeight > 1.0f) {
				heightWeight = heightWeight / 100.0f;
			}
			scaleFitXY = a.getBoolean(
					R.styleable.WeightFrameLayout_Layout_layout_scale_fitXY,
					scaleFitXY);
			leftMarginWeight = a
					.getFloat(
							R.styleable.WeightFrameLayout_Layout_layout_marginLeft_weight,
							leftMarginWeight);
			if (leftMarginWeight > 1.0f) {
				leftMarginWeight = leftMarginWeight / 100.0f;
			}
			rightMarginWeight = a
					.getFloat(
							R.styleable.WeightFrameLayout_Layout_layout_marginRight_weight,
							rightMarginWeight);
			if (rightMarginWeight > 1.0f) {
				rightMarginWeight = rightMarginWeight / 100.0f;
			}
			topMarginWeight = a
					.getFloat(
							R.styleable.WeightFrameLayout_Layout_layout_marginTop_weight,
							topMarginWeight);
			if (topMarginWeight > 1.0f) {
				topMarginWeight = topMarginWeight / 100.0f;
			}
			bottomMarginWeight = a
					.getFloat(
							R.styleable.WeightFrameLayout_Layout_layout_marginBottom_weight,
							bottomMarginWeight);
			if (bottomMarginWeight > 1.0f) {
				bottomMarginWeight = bottomMarginWeight / 100.0f;
			}
			a.recycle();
		}
	}
}
