/*
 * A vertical form field that stacks an EditText above a smaller hint TextView, and both are built
 * from the caller's XML attributes. Focus on the container moves to the input. When the input
 * loses focus with text, the hint shows; when it gains focus, the hint hides and a one-shot flag
 * makes the next layout centre the input alone. onMeasure never lets the height shrink, so space
 * for the hint stays reserved. A non-editable field intercepts every touch and acts as a single
 * clickable block.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public class FormPageEdit extends LinearLayout implements FormEditAction, View.OnFocusChangeListener,TextWatcher {
	/**
	 * Largest height measured so far; it only grows.
	 */
	private int mMaxHeight = 0;
	private TextView tvHint;
	private EditText etInput;
	/**
	 * Set when the input gains focus; the next onLayout centres the input and clears it.
	 */
	private boolean isTvHintGone;
	private boolean editable = true;
	private boolean isMust = false;
	private OnTextChangedListener onTextChangedListener;

	public FormPageEdit(Context context) {
		super(context);
		init(context, null);
	}

	public FormPageEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EditText getEditText() {
		return etInput;
	}


	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FormPageEdit);
		// Reads android:editable from XML and defaults to true.
		editable = a.getBoolean(R.styleable.FormPageEdit_android_editable, true);
		a.recycle();

		setOrientation(VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Both children get the same attrs, so XML text attributes apply to each of them.
		etInput = new EditText(context, attrs);
		// The parsed colour is 0, which setBackgroundResource treats as no background.
		etInput.setBackgroundResource(Color.parseColor("#00000000"));
		etInput.setPadding(20, 5, 20, 5);

		addView(etInput, lp);
		tvHint = new TextView(context, attrs);
		tvHint.setBackgroundResource(Color.parseColor("#00000000"));
		tvHint.setPadding(20, 5, 20, 5);
		// The hint is 70% of the inherited size, so 20px becomes 14px.
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tvHint.getTextSize() * 0.7));
		tvHint.setText("");
		addView(tvHint, lp);

		etInput.addTextChangedListener(this);
		// Only editable fields watch input focus; read-only fields become clickable instead.
		if (editable) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			etInput.setOnFocusChangeListener(this);
		} else {
			setClickable(true);
		}

		// pass the focus on to the input field
		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editable) {
					etInput.requestFocus();
				}
			}
		});
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			etInput.clearFocus();
			if (etInput.length() > 0) {
				tvHint.setVisibility(View.VISIBLE);
			}
		} else {
			// A flag and GONE together make the next layout centre the input over the full height.
			isTvHintGone = true;
			tvHint.setVisibility(View.GONE);
		}
	}

	public void setEtText(String text) {
		etInput.setText(text);
	}

	@Override
	public void setText(String text) {
		etInput.setText(text);
		// Unlike setEtText, this also shows the hint when the text is non-empty.
		if(StringUtil.isNotEmpty(text)){
			tvHint.setVisibility(View.VISIBLE);
		}
	}

	public void setEtHint(String text) {
		// Clears the current text so the new hint is actually shown.
		etInput.setText("");
		etInput.setHint(text);
	}

	public void setTvHint(String text) {
		tvHint.setText("");
		tvHint.setHint(text);
	}

	public void setHint(String text) {
		// isMust has to be set before this call; changing it later does not restyle a hint already
		// set.
		if(isMust){
			// mandatory fields get a red leading asterisk
			SpannableStringBuilder style = new SpannableStringBuilder("*" + text);
			// The red span covers index 0 only, which is the asterisk.
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvHint.setHint(style);
			etInput.setHint(style);
		} else {
			tvHint.setHint(text);
			etInput.setHint(text);
		}
	}

	public void setMaxLength(int length) {
		// Replaces every existing filter on the input.
		etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public String getText() {
		return etInput.getEditableText().toString();
	}

	public OnTextChangedListener getOnTextChangedListener() {
		return onTextChangedListener;
	}

	public void setOnTextChangedListener(
			OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While read-only, all touches stop at the container, so the EditText never receives them.
		return !editable;
	}

	@Override
	public void setDigitalOnly(boolean b) {
		if(b){
			// Allows decimal numbers; false leaves the input type unchanged.
			etInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The hint is hidden when the input has neither text nor a hint.
		if (etInput.length() == 0
				&& (etInput.getHint() == null || etInput.getHint().length() == 0)) {
			tvHint.setVisibility(View.GONE);
		}

		if (!isTvHintGone && tvHint.getVisibility() == View.VISIBLE) {
			super.onLayout(changed, l, t, r, b);
		} else {
			// hint hidden: centre the input field vertically
			isTvHintGone = false;
			// Only the EditText is placed here. With height 100 and input height 40, its top lands
			// at 30 and it spans to the bottom.
			etInput.layout(0, (b - t - etInput.getMeasuredHeight()) / 2, r - l, b - t);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// keep the largest height measured so far
		int oldHeight = getMeasuredHeight();
		// If the first pass measures 120 and a later one 80, the height stays 120.
		mMaxHeight = Math.max(oldHeight, mMaxHeight);
		if (mMaxHeight > 0) {
			setMeasuredDimension(widthMeasureSpec, mMaxHeight);
		}
	}

	@Override
	public void setEditable(boolean isEditable) {
		this.editable = isEditable;
		if (!isEditable) {
			// The container takes focus from the input, and the soft keyboard is dismissed.
			requestFocus();
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
		} else {
			setFocusable(true);
			setFocusableInTouchMode(true);
			etInput.setOnFocusChangeListener(this);
			etInput.setInputType(etInput.getInputType());
		}
	}

	@Override
	public void isPassword(boolean isPwd) {
		if (isPwd) {
			etInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void isNumber(boolean isNum) {
		if (isNum) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (onTextChangedListener != null) {
			onTextChangedListener.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Read-only fields get no focus events, so the hint appears here as soon as text arrives.
		if(!editable && s.length() > 0){
			tvHint.setVisibility(View.VISIBLE);
		}
	}

	public void setIsMust(){
		isMust = true;
	}
	@Override
	public void setIsMust(boolean b) {
		isMust = b;
	}

	public interface OnTextChangedListener {
		public void afterTextChanged(Editable s);

	}

	@Override
	public void setVisibility(int visibility) {
		// A VISIBLE call also shows tvHint; onLayout hides it again if the input has neither text
		// nor hint.
		tvHint.setVisibility(visibility);
		etInput.setVisibility(visibility);
		super.setVisibility(visibility);
	}
}
