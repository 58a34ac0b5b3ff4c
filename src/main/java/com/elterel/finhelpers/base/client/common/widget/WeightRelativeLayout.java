/*
 * Lays out children in a RelativeLayout, with the container's size and padding and each child's
 * size and margins given as fractions. init reads the container fractions from XML, and
 * setLayoutParams converts them to pixels against the screen's display metrics. The two generate
 * overrides give children WeightRelativeLayout.LayoutParams. onMeasure rewrites each such child's
 * pixel width, height and margins from the measure spec sizes, then hands off to RelativeLayout's
 * measurement. Child fractions above 1 are read as percentages.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elterel.finhelpers.base.R;

public class WeightRelativeLayout extends RelativeLayout {

    // Container
    protected float leftPaddingWeight;
    /**
     * As in setLayoutParams, each side's padding fraction is taken of the screen width, and 0
     * leaves that side unchanged.
     */
    protected float rightPaddingWeight;
    protected float topPaddingWeight;
    protected float bottomPaddingWeight;

    // XY
    protected float widthWeight = 0f;
    /**
     * Fractions of the screen's pixel width and height, used as given with no percentage
     * conversion; 0 or less keeps the incoming dimension.
     */
    protected float heightWeight = 0f;
    /**
     * When true and a size fraction is positive, width and height both become the larger value.
     */
    protected boolean scaleFitXY = false;

    // Constructor
    public WeightRelativeLayout(Context context) {
        // Skips init, so all fractions stay 0 and the layout behaves like a plain RelativeLayout.
        super(context);
    }

    // Constructor
    public WeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // Constructor
    public WeightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // Init
    protected void init(Context context, AttributeSet attrs) {
        // Attributes not set in XML default to 0 or false.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.WeightRelativeLayout);

        widthWeight = a.getFloat(R.styleable.WeightRelativeLayout_width_weight, 0f);
        heightWeight = a.getFloat(R.styleable.WeightRelativeLayout_height_weight, 0f);
        scaleFitXY = a.getBoolean(R.styleable.WeightRelativeLayout_scale_fitXY, false);

        leftPaddingWeight = a.getFloat(R.styleable.WeightRelativeLayout_layout_paddingLeft_weight, 0f);
        rightPaddingWeight = a.getFloat(R.styleable.WeightRelativeLayout_layout_paddingRight_weight, 0f);
        topPaddingWeight = a.getFloat(R.styleable.WeightRelativeLayout_layout_paddingTop_weight, 0f);
        bottomPaddingWeight = a.getFloat(R.styleable.WeightRelativeLayout_layout_paddingBottom_weight, 0f);

        // No value may be read from the TypedArray after this call.
        a.recycle();

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        if (params == null) {
            throw new NullPointerException("params == null");
        }

        // Container
        if (widthWeight > 0) {
            // A 720-pixel-wide screen with widthWeight 0.5 gives (int)(360 + 0.5) = 360, because
            // adding 0.5 before the cast rounds to nearest.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * widthWeight + 0.5f);
        }
        if (heightWeight > 0) {
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * heightWeight + 0.5f);
        }

        // Scale Fit
        if ((widthWeight > 0 || heightWeight > 0) && scaleFitXY) {
            params.width = Math.max(params.width, params.height);
            // Width already holds the maximum, so height receives the same value; width 360 with
            // height MATCH_PARENT (-1) gives 360 by 360.
            params.height = Math.max(params.width, params.height);
        }

        // Padding
        int leftPadding = getPaddingLeft();
        if (leftPaddingWeight > 0) {
            // All four padding sides scale with widthPixels, so with a 720-pixel screen a bottom
            // weight of 0.1 yields 72.
            leftPadding = (int) (getResources().getDisplayMetrics().widthPixels * leftPaddingWeight + 0.5f);
        }
        int topPadding = getPaddingTop();
        if (topPaddingWeight > 0) {
            topPadding = (int) (getResources().getDisplayMetrics().widthPixels * topPaddingWeight + 0.5f);
        }
        int rightPadding = getPaddingRight();
        if (rightPaddingWeight > 0) {
            rightPadding = (int) (getResources().getDisplayMetrics().widthPixels * rightPaddingWeight + 0.5f);
        }
        int bottomPadding = getPaddingBottom();
        if (bottomPaddingWeight > 0) {
            bottomPadding = (int) (getResources().getDisplayMetrics().widthPixels * bottomPaddingWeight + 0.5f);
        }
        // Unweighted sides get back their current padding values.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        // The superclass receives params already resized in place.
        super.setLayoutParams(params);
    }

    @Override
    protected WeightRelativeLayout.LayoutParams generateDefaultLayoutParams() {
        // Default params carry zero weights, so onMeasure leaves these children unchanged.
        return new WeightRelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override public WeightRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads the child weight attributes when a child is inflated from XML.
        return new WeightRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Requires at least one EXACTLY side; each width value below also needs width EXACTLY, and
        // each height value needs height EXACTLY.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams() instanceof WeightRelativeLayout.LayoutParams) {
                    WeightRelativeLayout.LayoutParams layoutParams = (WeightRelativeLayout.LayoutParams) child.getLayoutParams();
                    if (layoutParams.widthWeight > 0 && widthMode == MeasureSpec.EXACTLY) {
                        // Fraction of the spec size handed to this layout, padding included:
                        // widthSize 600 and widthWeight 0.5 give 300.
                        layoutParams.width = (int) (widthSize * layoutParams.widthWeight + 0.5f);
                    }
                    if (layoutParams.heightWeight > 0 && heightMode == MeasureSpec.EXACTLY) {
                        layoutParams.height = (int) (heightSize * layoutParams.heightWeight + 0.5f);
                    }

                    // Scale Fit
                    if ((layoutParams.widthWeight > 0 || layoutParams.heightWeight > 0) && layoutParams.scaleFitXY) {
                        // Runs regardless of mode, squaring whatever the params currently hold,
                        // including sizes left from earlier passes.
                        layoutParams.width = Math.max(layoutParams.width, layoutParams.height);
                        layoutParams.height = Math.max(layoutParams.width, layoutParams.height);
                    }

                    // Margin
                    if (layoutParams.leftMarginWeight > 0 && widthMode == MeasureSpec.EXACTLY) {
                        // Horizontal margins use widthSize and vertical margins use heightSize.
                        layoutParams.leftMargin = (int) (widthSize * layoutParams.leftMarginWeight + 0.5f);
                    }
                    if (layoutParams.rightMarginWeight > 0 && widthMode == MeasureSpec.EXACTLY) {
                        layoutParams.rightMargin = (int) (widthSize * layoutParams.rightMarginWeight + 0.5f);
                    }
                    if (layoutParams.topMarginWeight > 0 && heightMode == MeasureSpec.EXACTLY) {
                        layoutParams.topMargin = (int) (heightSize * layoutParams.topMarginWeight + 0.5f);
                    }
                    if (layoutParams.bottomMarginWeight > 0 && heightMode == MeasureSpec.EXACTLY) {
                        layoutParams.bottomMargin = (int) (heightSize * layoutParams.bottomMarginWeight + 0.5f);
                    }

                }
            }
        }
        // Runs after the rewrites so RelativeLayout measures and positions children with the new
        // sizes and margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Per-child fractions consumed by the enclosing layout's onMeasure; the (int, int) constructor
     * leaves them at 0.
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        // XY
        public float widthWeight = 0f;
        public float heightWeight = 0f;
        protected boolean scaleFitXY = false;

        // Margin
        public float leftMarginWeight = 0f;
        public float rightMarginWeight = 0f;
        public float topMarginWeight = 0f;
        public float bottomMarginWeight = 0f;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(
                    attrs,
                    R.styleable.WeightRelativeLayout_Layout);

            widthWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_width_weight, 0f);
            // Above 1 means a percentage: 50 becomes 0.5, and exactly 1 is left as the full spec
            // size.
            if (widthWeight > 1) {
                widthWeight = widthWeight / 100f;
            }
            heightWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_height_weight, 0f);
            if (heightWeight > 1) {
                heightWeight = heightWeight / 100f;
            }
            // Protected, yet read directly by the enclosing layout's onMeasure.
            scaleFitXY = a.getBoolean(R.styleable.WeightRelativeLayout_Layout_layout_scale_fitXY, false);

            leftMarginWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_marginLeft_weight, 0f);
            if (leftMarginWeight > 1) {
                leftMarginWeight = leftMarginWeight / 100f;
            }
            rightMarginWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_marginRight_weight, 0f);
            if (rightMarginWeight > 1) {
                rightMarginWeight = rightMarginWeight / 100f;
            }
            topMarginWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_marginTop_weight, 0f);
            if (topMarginWeight > 1) {
                topMarginWeight = topMarginWeight / 100f;
            }
            bottomMarginWeight = a.getFloat(R.styleable.WeightRelativeLayout_Layout_layout_marginBottom_weight, 0f);
            if (bottomMarginWeight > 1) {
                bottomMarginWeight = bottomMarginWeight / 100f;
            }
            // Called once all six values have been read and scaled.
            a.recycle();
        }
    }

}
