/*
 * Lays out children in a LinearLayout while letting the container's own size and padding, and each
 * child's size and margins, be given as fractions. The container's fractions are read from XML in
 * init and turned into pixels against the screen's display metrics each time setLayoutParams runs.
 * Children receive WeightLinearLayout.LayoutParams through the two generate overrides. onMeasure
 * then writes their pixel width, height and margins from the incoming measure spec sizes before
 * LinearLayout measures them. A child fraction above 1 is read as a percentage.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;

public class WeightLinearLayout extends LinearLayout {

    // Container
    protected float leftPaddingWeight;
    /**
     * Padding fractions are multiplied by the screen width in setLayoutParams for every side, top
     * and bottom included; 0 keeps the padding the view already has.
     */
    protected float rightPaddingWeight;
    protected float topPaddingWeight;
    protected float bottomPaddingWeight;

    // XY
    protected float widthWeight = 0f;
    /**
     * Container size fractions of the screen's width and height in pixels; 0 or less leaves that
     * dimension of the incoming params as given, and unlike child fractions these are never
     * divided by 100.
     */
    protected float heightWeight = 0f;
    /**
     * When true and either size fraction is positive, both dimensions end up equal to the larger
     * one.
     */
    protected boolean scaleFitXY = false;

    // Constructor
    public WeightLinearLayout(Context context) {
        // init is not called here, so every weight stays 0 and setLayoutParams only re-applies the
        // current padding before passing params on.
        super(context);
    }

    // Constructor
    public WeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // Constructor
    @SuppressLint("NewApi")
    public WeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // Init
    protected void init(Context context, AttributeSet attrs) {
        // Attributes missing from the XML fall back to 0 or false, which turns the matching
        // feature off.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.WeightLinearLayout);

        widthWeight = a.getFloat(R.styleable.WeightLinearLayout_width_weight, 0f);
        heightWeight = a.getFloat(R.styleable.WeightLinearLayout_height_weight, 0f);
        scaleFitXY = a.getBoolean(R.styleable.WeightLinearLayout_scale_fitXY, false);

        leftPaddingWeight = a.getFloat(R.styleable.WeightLinearLayout_layout_paddingLeft_weight, 0f);
        rightPaddingWeight = a.getFloat(R.styleable.WeightLinearLayout_layout_paddingRight_weight, 0f);
        topPaddingWeight = a.getFloat(R.styleable.WeightLinearLayout_layout_paddingTop_weight, 0f);
        bottomPaddingWeight = a.getFloat(R.styleable.WeightLinearLayout_layout_paddingBottom_weight, 0f);

        // Must come after the last read, since a recycled TypedArray can no longer be queried.
        a.recycle();

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("params == null");
        }

        // Container
        if (widthWeight > 0) {
            // Adding 0.5 before the int cast rounds to nearest: on a 1080-pixel-wide screen a
            // weight of 0.333 gives (int)(359.64 + 0.5) = 360.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * widthWeight + 0.5f);
        }
        if (heightWeight > 0) {
            // Uses heightPixels, so this fraction is of the screen height, not of any parent.
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * heightWeight + 0.5f);
        }

        // Scale Fit
        if ((widthWeight > 0 || heightWeight > 0) && scaleFitXY) {
            // Width first takes the larger value and the next line then copies that same value to
            // height, so width 540 with height WRAP_CONTENT (-2) becomes 540 by 540; it runs after
            // the weight step so it sees the computed sizes.
            params.width = Math.max(params.width, params.height);
            params.height = Math.max(params.width, params.height);
        }

        // Padding
        int leftPadding = getPaddingLeft();
        if (leftPaddingWeight > 0) {
            // With a 1080-pixel screen width and topPaddingWeight 0.05 further down, the top
            // padding becomes (int)(54 + 0.5) = 54.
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
        // Sides whose weight is 0 are passed their current getPadding values, so only weighted
        // sides change.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        // params was changed in place above, so the superclass stores the weighted sizes.
        super.setLayoutParams(params);
    }

    public float getWidthWeight() {
        return widthWeight;
    }

    public void setWidthWeight(float widthWeight) {
        // Only stores the value; it takes effect at the next setLayoutParams call.
        this.widthWeight = widthWeight;
    }

    public float getHeightWeight() {
        return heightWeight;
    }

    public void setHeightWeight(float heightWeight) {
        this.heightWeight = heightWeight;
    }

    public boolean isScaleFitXY() {
        return scaleFitXY;
    }

    public void setScaleFitXY(boolean scaleFitXY) {
        // Like the weight setters, this is read only when setLayoutParams runs next.
        this.scaleFitXY = scaleFitXY;
    }

    @Override
    protected WeightLinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params get this subclass with all weights 0, so they pass
        // onMeasure's type check but nothing in them changes.
        return new WeightLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override public WeightLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Builds params for inflated children from their XML attributes, including the child
        // weight attributes.
        return new LayoutParams(getContext(), attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are rewritten only if at least one side is EXACTLY; each width-based value also
        // needs width EXACTLY and each height-based value needs height EXACTLY.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View child = getChildAt(i);
                if (child.getLayoutParams() instanceof WeightLinearLayout.LayoutParams) {
                    WeightLinearLayout.LayoutParams layoutParams = (WeightLinearLayout.LayoutParams) child.getLayoutParams();
                    if (layoutParams.widthWeight > 0 && widthMode == MeasureSpec.EXACTLY) {
                        // Fraction of the full spec size with this layout's padding not
                        // subtracted: widthSize 800 and widthWeight 0.25 give 200.
                        layoutParams.width = (int) (widthSize * layoutParams.widthWeight + 0.5f);
                    }
                    if (layoutParams.heightWeight > 0 && heightMode == MeasureSpec.EXACTLY) {
                        layoutParams.height = (int) (heightSize * layoutParams.heightWeight + 0.5f);
                    }

                    // Scale Fit
                    if ((layoutParams.widthWeight > 0 || layoutParams.heightWeight > 0) && layoutParams.scaleFitXY) {
                        // No mode check here, so this squares whatever width and height the params
                        // already hold, including values written in an earlier measure pass.
                        layoutParams.width = Math.max(layoutParams.width, layoutParams.height);
                        layoutParams.height = Math.max(layoutParams.width, layoutParams.height);
                    }

                    // Margin
                    if (layoutParams.leftMarginWeight > 0 && widthMode == MeasureSpec.EXACTLY) {
                        // Left and right margins scale with widthSize, top and bottom with
                        // heightSize.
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
        // Called last so LinearLayout measures children with the pixel sizes and margins just
        // written.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Per-child fractions; the (int, int) constructor leaves all of them at 0.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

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
                    R.styleable.WeightLinearLayout_Layout);

            widthWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_width_weight, 0f);
            // Values above 1 are taken as percentages, so 25 becomes 0.25, while exactly 1 stays 1
            // and means the full spec size.
            if (widthWeight > 1) {
                widthWeight = widthWeight / 100f;
            }
            heightWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_height_weight, 0f);
            if (heightWeight > 1) {
                heightWeight = heightWeight / 100f;
            }
            // Stays protected but is still read by the enclosing layout's onMeasure.
            scaleFitXY = a.getBoolean(R.styleable.WeightLinearLayout_Layout_layout_scale_fitXY, false);

            leftMarginWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_marginLeft_weight, 0f);
            if (leftMarginWeight > 1) {
                leftMarginWeight = leftMarginWeight / 100f;
            }
            rightMarginWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_marginRight_weight, 0f);
            if (rightMarginWeight > 1) {
                rightMarginWeight = rightMarginWeight / 100f;
            }
            topMarginWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_marginTop_weight, 0f);
            if (topMarginWeight > 1) {
                topMarginWeight = topMarginWeight / 100f;
            }
            bottomMarginWeight = a.getFloat(R.styleable.WeightLinearLayout_Layout_layout_marginBottom_weight, 0f);
            if (bottomMarginWeight > 1) {
                bottomMarginWeight = bottomMarginWeight / 100f;
            }
            // Recycled only after all six values have been read and converted.
            a.recycle();
        }
    }

}
