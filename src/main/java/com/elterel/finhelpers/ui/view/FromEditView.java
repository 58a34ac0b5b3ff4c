/*
 * A form row that lays out an optional icon, a hint label, a right-aligned input that fills the
 * remaining width, and a trailing arrow, all in one horizontal line. Setup reads its styled
 * attributes once, in init. After that, the editable flag decides three things: whether the inner
 * EditView accepts typing, whether the row intercepts touches meant for its children, and whether
 * focus is passed on to the input. The container's focus listener and the input's focus listener
 * both switch the arrow between shown and hidden. Text changes show the hint label and are passed
 * to an optional OnTextChangedListener.
 */
package com.elterel.finhelpers.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.widget.FormEditAction;

public class FromEditView extends LinearLayout implements FormEditAction,
		TextWatcher {

	private EditText etInput;
	private TextView tvHint;
	private ImageView ivIcon, ivArrow;
	private Drawable icon;
	/**
	 * Read by EditView.getDefaultEditable, onInterceptTouchEvent, onTouchEvent and both focus
	 * listeners, so changing it later changes how all of them behave.
	 */
	private boolean editable;// 控制EditText是否可编辑
	private boolean singleLine;
	private boolean isValueVisibility;// 控制值默认是否显示
	private boolean clickable;

	private boolean isMust = false;

	private OnTextChangedListener onTextChangedListener;

	/**
	 * A right-edge strip 50 px wide that captures taps; it is null until the window first gains
	 * focus.
	 */
	private RectF rightF;

	public interface OnTextChangedListener {
		void afterTextChanged(Editable s);
	}

	public FromEditView(Context context) {
		// These defaults are overwritten from the attributes inside init.
		super(context);
		this.editable = true;
		this.clickable = true;
		init(context, null);
	}

	public FromEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.editable = true;
		this.clickable = true;
		init(context, attrs);
	}

	public FromEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.editable = true;
		this.clickable = true;
		init(context, attrs);
	}

	public EditText getEditText() {
		return etInput;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		etInput.addTextChangedListener(watcher);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FormPageEdit);
		// Attributes are read from FormPageEdit by raw index, with true as the default for every
		// boolean; reordering the styleable would change which value lands in which field.
		this.editable = a.getBoolean(10, true);
		this.clickable = a.getBoolean(4, true);
		this.singleLine = a.getBoolean(9,
				true);
		this.icon = a.getDrawable(0);
		this.isValueVisibility = a
				.getBoolean(
						11, true);
		a.recycle();

		setOrientation(HORIZONTAL);

		LayoutParams linearPrams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		LayoutParams linearPrams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearPrams1.gravity = Gravity.CENTER_VERTICAL;
		linearPrams1.rightMargin = 30;
		linearPrams1.leftMargin = 20;

		// The icon view is added only when a drawable was supplied, so ivIcon stays null
		// otherwise.
		if (icon != null) {
			ivIcon = new ImageView(context, attrs);
			ivIcon.setImageDrawable(icon);
			ivIcon.setPadding(0, 0, getResources().getDimensionPixelSize(
					R.dimen.spacing_2x), 0);
			addView(ivIcon, linearPrams1);
		}
		LayoutParams linearPrams4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearPrams4.gravity = Gravity.CENTER_VERTICAL;
		linearPrams4.leftMargin = 20;

		tvHint = new TextView(context, attrs);
		tvHint.setHintTextColor(getResources().getColor(
				R.color.meta_text_black));
		tvHint.setTextColor(getResources().getColor(R.color.meta_text_black));
		tvHint.setBackgroundResource(Color.parseColor("#00000000"));// 背景透明
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHint.getTextSize());
		tvHint.setText("");
		addView(tvHint, linearPrams4);

		// 设置EditText
		LayoutParams linearPrams2 = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		linearPrams2.gravity = Gravity.CENTER_VERTICAL;
		// The inner EditView takes its default editability from this view's editable flag.
		etInput = new EditView(context, attrs);
		etInput.setBackgroundResource(Color.parseColor("#00000000"));// 背景透明
		etInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		etInput.setVisibility(isValueVisibility?View.VISIBLE:View.INVISIBLE);
		etInput.addTextChangedListener(this);
		// Single-line mode is only switched on here, never explicitly off.
		if(singleLine){
			etInput.setSingleLine(singleLine);
		}

		addView(etInput, linearPrams2);

		// 添加监听
		if (editable) {
			
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			
			// ivArrow is assigned further down in init, but focus callbacks only run after
			// construction, so it is set by the time this runs.
			etInput.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					ivArrow.setVisibility(hasFocus?View.GONE:View.VISIBLE);
				}
			});
		} else {
			this.setClickable(true);
		}
		
		// When the row gains focus and is editable, focus is forwarded to the input; in every
		// other case the arrow is shown again.
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && editable ){
					etInput.requestFocus();
					ivArrow.setVisibility(View.GONE);
				}else{
					ivArrow.setVisibility(View.VISIBLE);
				}
			}
		});

		LayoutParams linearPrams3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearPrams3.gravity = Gravity.CENTER_VERTICAL;
		ivArrow = new ImageView(context, attrs);
		ivArrow.setImageResource(R.drawable.comm_arrow_right);
		addView(ivArrow, linearPrams3);
		// The arrow is added last so it sits at the right edge; clickable only controls whether it
		// is visible.
		ivArrow.setVisibility(clickable ? View.VISIBLE : View.GONE);

		setPadding(getResources().getDimensionPixelSize(R.dimen.spacing_3x),
				getResources().getDimensionPixelSize(R.dimen.spacing_1x),
				getResources().getDimensionPixelSize(R.dimen.spacing_3x),
				getResources().getDimensionPixelSize(R.dimen.spacing_1x));
	}

	public void setPasswordOnly() {
		etInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// The tap strip spans the full height and the last 50 px of width, measured when the
			// window gains focus; for example, a 600 px wide row gives x from 550 to 600.
			rightF = new RectF(getWidth() - 50, 0, getWidth(), getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down press inside the strip on an editable row focuses the row, hides the keyboard
			// and fires a click. If the test fails, there is no break, so control falls through to
			// default and the super handler runs.
			if (editable
					&& rightF != null
					&& rightF.contains(event.getX(),
							event.getY())) {
				requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
				performClick();
				consumed = true;
				break;
			}
			
		default:
			consumed =  super.onTouchEvent(event);
		}

		return consumed;
	}

	@Override
	public void setHint(String hint) {
		etInput.setHint(hint);
		// With isMust set, the label's hint gets a leading '*' coloured red by a span over index 0
		// to 1; for "Amount" the label shows "*Amount". setIsMust therefore has to be called
		// before setHint.
		if (isMust) {
			SpannableStringBuilder style = new SpannableStringBuilder("*"+ hint);
			//前面字体为红色
			style.setSpan(new ForegroundColorSpan(Color.RED),0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvHint.setHint(style);
		}else {
			tvHint.setHint(hint);
		}
	}

	@Override
	public void setEtHint(String hint) {
		// Clearing the text first makes the new hint visible straight away.
		etInput.setText("");
		etInput.setHint(hint);
	}

	@Override
	public void setTvHint(String hint) {
		tvHint.setText("");
		tvHint.setHint(hint);
	}

	/** 设置是否必填 */
	public void setIsMust() {
		setIsMust(true);
	}

	@Override
	public void setIsMust(boolean ismust) {
		isMust = ismust;
	}

	@Override
	public void setText(String text) {
		etInput.setText(text);
	}

	@Override
	public void setEtText(String text) {

	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Turning editing off moves focus to the container and dismisses any open keyboard;
		// turning it on only sets the flag.
		if (!editable) {
			requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public String getText() {
		return etInput.getEditableText().toString();
	}

	@Override
	public void setDigitalOnly(boolean isDigital) {
		// Passing false leaves the current input type unchanged.
		if (isDigital) {
			etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}

	@Override
	public void setMaxLength(int length) {
		// Replaces every existing input filter with this single length limit.
		etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// When not editable, every touch is taken from the children and handled by this row's own
		// onTouchEvent.
		if (!editable) {
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The label is shown once text appears; nothing here hides it again when the text is
		// cleared.
		if(s.length()>0){
			tvHint.setVisibility(VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (onTextChangedListener != null) {
			onTextChangedListener.afterTextChanged(s);
		}
		postInvalidate();
	}

	public OnTextChangedListener getOnTextChangedListener() {
		return onTextChangedListener;
	}

	public void setOnTextChangedListener(
			OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Applying the same visibility to the input overrides the initial choice made from
		// isValueVisibility.
		etInput.setVisibility(visibility);
		tvHint.setVisibility(visibility);
	}

	@Override
	public void isPassword(boolean isPassword) {
		// Only true has an effect; false keeps the current input type. isNumber behaves the same
		// way.
		if (isPassword) {
			etInput.setRawInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}

	@Override
	public void isNumber(boolean isNumber) {
		if (isNumber) {
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

	}

	private class EditView extends EditText {

		public EditView(Context context) {
			super(context);
		}

		public EditView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean getDefaultEditable() {

			// The enclosing view's editable flag is read at the moment TextView asks.
			return editable;
		}

	}

}
