/*
 * A RelativeLayout form field with an EditText inside a LinearLayout, a floating hint at top left,
 * a bracketed tag text on the right and an optional icon on the far right. XML supplies editable,
 * isMust, tagDrawable, tagDescription and maxLength. The hint shows only while the input has text,
 * and uses INVISIBLE otherwise so its space is kept. The tag text shows only while the field is
 * empty and unfocused. showErrorState swaps in an error background until the next text change.
 * maxLength is counted in bytes of a charset through CharsetLengthFilter.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class FormPageEditBase extends RelativeLayout implements FormEditAction, View.OnFocusChangeListener,TextWatcher {
	private TextView tvHint;
	private EditText etInput;
	private boolean isTvHintGone;
	private ImageView ivTag;
	private boolean editable = true;
	private OnTextChangedListener onTextChangedListener;
	private TextView tvTag;
	private Drawable tagDrawable;
	private String tagDescription;
	/**
	 * True when the tag text has content; showMustStr only shows the tag if this holds.
	 */
	private boolean isTvTagShow = false;
	/**
	 * The spacing_2x dimension in pixels, the base unit for every margin and padding below.
	 */
	private int padding;

	public FormPageEditBase(Context context) {
		super(context);
		init(context, null);
	}

	public FormPageEditBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EditText getEditText() {
		return etInput;
	}

	private void init(Context context, AttributeSet attrs) {
		padding = (int) getResources().getDimension(R.dimen.spacing_2x);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormPageEditBase);
		editable = a.getBoolean(R.styleable.FormPageEditBase_android_editable, true);
		boolean isMust = a.getBoolean(R.styleable.FormPageEditBase_isMust, false);
		tagDrawable = a.getDrawable(R.styleable.FormPageEditBase_tagDrawable);
		tagDescription = a.getString(R.styleable.FormPageEditBase_tagDescription);
		// -1 means no byte limit.
		int maxLength = a.getInt(R.styleable.FormPageEditBase_maxLength, -1);
		a.recycle();

		LinearLayout etLayout = new LinearLayout(context);
		etInput = new EditText(context, attrs);
		etInput.setPadding(0, 0, 0, 0);
		etInput.setGravity(Gravity.BOTTOM);
		etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.meta_text_size_large));
		if (maxLength >= 0){
			etInput.setFilters(new InputFilter[]{new CharsetLengthFilter(maxLength)});
		} else {
			// An empty array clears any filters the EditText set up from attrs.
			etInput.setFilters(new InputFilter[]{});
		}

		tvHint = new TextView(context, attrs);
		tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.meta_text_size_medium));
		tvHint.setText("");

		tvTag = new TextView(context);
		tvTag.setPadding(0, 0, 0, padding / 2);
		tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.meta_text_size_small));
		tvTag.setGravity(Gravity.BOTTOM);
		setTagStr(isMust);
		ivTag = new ImageView(context, attrs);
		ivTag.setImageDrawable(tagDrawable);

		LayoutParams inputLayoutlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams inputlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The top margin leaves room for the hint: with a 30px hint and padding 20, it is 20 + 10
		// = 30, and the bottom margin is 13.
		inputlp.setMargins(padding, (int) (tvHint.getTextSize() * 2 /3) + padding / 2, padding, padding * 2 /3);
		LayoutParams hintlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintlp.addRule(ALIGN_PARENT_TOP);
		hintlp.setMargins(padding * 2, padding / 2, 0, 0);
		LayoutParams taglp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		taglp.addRule(ALIGN_PARENT_RIGHT);
		taglp.addRule(ALIGN_PARENT_TOP);
		// With padding 20 the icon sits 50px from the top.
		taglp.setMargins(0, padding * 2 + padding / 2, padding * 2, 0);
		LayoutParams mustlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mustlp.addRule(ALIGN_PARENT_RIGHT);
		mustlp.addRule(ALIGN_PARENT_TOP);
		// With padding 20 the tag text sits 70px from the top, below the icon.
		mustlp.setMargins(0, padding * 3 + padding / 2, padding / 2, 0);

		etInput.addTextChangedListener(this);
		// Text from attrs may already be present at this point.
		if (etInput.length() > 0) {
			tvHint.setVisibility(View.VISIBLE);
		} else {
			tvHint.setVisibility(View.INVISIBLE);
		}

		if (editable) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			etInput.setOnFocusChangeListener(this);
			etInput.setBackgroundResource(R.drawable.comm_form_edit);
		} else {
			etInput.setBackgroundResource(R.drawable.form_line_base);
			setClickable(true);
		}

		// leave room for the tag icon on the right
		if(tagDrawable != null){
			// With an icon, the tag text's right margin is the icon width plus 1.5 × padding,
			// which keeps it left of the icon. This also overrides the background chosen above.
			etInput.setBackgroundResource(R.drawable.form_popline_base);
			mustlp.setMargins(0, padding * 3 + padding / 2, tagDrawable.getMinimumWidth() + padding * 3 / 2, 0);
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
		// Runs after setTagStr so the tag shows at once for an empty field.
		showMustStr(false);
        // Views added later draw above the input layout.
        etLayout.addView(etInput, inputlp);
		addView(etLayout, inputLayoutlp);
		addView(tvHint, hintlp);
		addView(tvTag, mustlp);
		addView(ivTag, taglp);
	}

	/**
	 * Builds "(mark)", "(description)" or "(mark，description)". Here isTvTagShow is only ever set
	 * to true, never reset.
	 */
	private void setTagStr(boolean isMust) {
		StringBuffer tagStrBuffer = new StringBuffer();
		tagStrBuffer.append("(");
		if(isMust){
			tagStrBuffer.append("必填");
			isTvTagShow = true;
		}
		if(StringUtil.isNotEmpty(tagDescription)){
			if(isMust){
				tagStrBuffer.append("，");
			}
			tagStrBuffer.append(tagDescription);
			isTvTagShow = true;
		}
		tagStrBuffer.append(")");
		tvTag.setText(tagStrBuffer.toString());
		// With neither part the text is "()", but the view stays hidden.
		tvTag.setVisibility(isTvTagShow ? VISIBLE : GONE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			etInput.clearFocus();
		}
		// The hint follows text presence on every focus change, whatever the direction.
		if (etInput.length() > 0) {
			tvHint.setVisibility(View.VISIBLE);
		} else {
			isTvHintGone = true;
			tvHint.setVisibility(View.INVISIBLE);
		}
		showMustStr(hasFocus);
	}

	protected void showMustStr(boolean hasFocus) {
		// The tag shows only when it has content, the field is unfocused and the input is empty.
		if(isTvTagShow && !hasFocus && etInput.length() == 0){
			tvTag.setVisibility(View.VISIBLE);
		}else{
			tvTag.setVisibility(View.GONE);
		}
	}

	public void setEtText(String text) {
		etInput.setText(text);
	}

	@Override
	public void setText(String text) {
		etInput.setText(text);
	}

	public void setEtHint(String text) {
		etInput.setText("");
		etInput.setHint(text);
	}

	public void setTvHint(String text) {
		tvHint.setText("");
		tvHint.setHint(text);
	}

	@Override 
	public void setHint(String text) {
		tvHint.setHint(text);
		etInput.setHint(text);
	}

	public void setMaxLength(int length) {
		// Replaces the byte-counting filter with a plain character count.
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
		return !editable;
	}

	@Override
	public void setDigitalOnly(boolean b) {
		if(b){
			etInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (isTvHintGone || tvHint.getVisibility() != View.VISIBLE) {
			isTvHintGone = false;
		}

		// Runs once: init leaves top padding at 0, and afterwards it is larger than 1. With
		// padding 20 and a 48px icon, the right padding becomes 68.
		if (etInput.getPaddingTop() <= 1) {
			if (tagDrawable != null){
				etInput.setPadding(padding, padding, tagDrawable.getMinimumWidth() + padding, padding);
			} else {
				etInput.setPadding(padding, padding, padding, padding);
			}
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setEditable(boolean isEditable) {
		this.editable = isEditable;
		if (!isEditable) {
			requestFocus();
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
		} else {
			setFocusable(true);
			setFocusableInTouchMode(true);
			etInput.setOnFocusChangeListener(this);
			// If the input type has no class bits, TYPE_CLASS_TEXT is added so the field accepts
			// typing.
			if ((etInput.getInputType() & InputType.TYPE_MASK_CLASS) == 0) {
				etInput.setInputType(etInput.getInputType() | InputType.TYPE_CLASS_TEXT);
			}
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
		postInvalidate();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() > 0){
			tvHint.setVisibility(View.VISIBLE);
		}
		// The first edit after showErrorState restores comm_form_edit, whatever background the
		// field had before.
		if(isError){
			isError = false;
			etInput.setBackgroundResource(R.drawable.comm_form_edit);
		}
		// Hides the tag once text exists.
		showMustStr(false);
	}

	public void setIsMust(){
		setIsMust(true);
	}

	@Override
	public void setIsMust(boolean isMust) {
		// Assigned first because setTagStr only ever sets the flag to true, so false can stick
		// when there is no description.
		isTvTagShow = isMust;
		setTagStr(isMust);
	}

	public interface OnTextChangedListener {
		public void afterTextChanged(Editable s);
	}

	@Override
	public void setVisibility(int visibility) {
		// The hint follows the visibility only when there is text.
		if(etInput.length() > 0){
			tvHint.setVisibility(visibility);
		}else{
			tvHint.setVisibility(View.INVISIBLE);
		}
		etInput.setVisibility(visibility);
		super.setVisibility(visibility);
	}

	public void setInputType(int type){
		etInput.setInputType(type);
	}

	public void setOnTagClickListener(OnClickListener l){
		ivTag.setOnClickListener(l);
	}

	/**
	 * Set by showErrorState and cleared by the next onTextChanged.
	 */
	private boolean isError = false;

	public void showErrorState() {
		isError = true;
		etInput.setBackgroundResource(R.drawable.form_edit_base_error);
	}

	/**
	 * Limits the input length in bytes of the given charset.
	 */
	public static class CharsetLengthFilter implements InputFilter {
		/**
		 * Maximum length in bytes of the charset.
		 */
		private final int mMax;
		private String charset = "GBK";
		public CharsetLengthFilter(int max) {
			mMax = max;
		}
		public CharsetLengthFilter(int max, String charset) {
			mMax = max;
			this.charset = charset;
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			byte[] sourceBytes;
			try {
				sourceBytes = source.toString().getBytes(charset);
				byte[] destBytes = dest.toString().getBytes(charset);
				byte[] destReplaceBytes = dest.subSequence(dstart, dend).toString().getBytes(charset);

				// Bytes still free once the replaced range is removed. With mMax 10 and dest 8
				// bytes, inserting without replacing gives keep 2.
				int keep = mMax - (destBytes.length - destReplaceBytes.length);
				if (keep <= 0) {
					// No room is left, so the insertion is rejected.
					return "";
				} else if (keep < sourceBytes.length) {
					// In GBK, bytes of double-byte characters have the high bit set, so they read
					// as negative.
					int counterOfDoubleByte = 0;
					for(int i = 0; i < keep; i++){
						if(sourceBytes[i] < 0){
							counterOfDoubleByte++;
						}
					}
					// do not cut a double-byte character in half
					if(counterOfDoubleByte % 2 != 0){
						// Two Chinese characters give 4 negative bytes. With keep 3 the count is
						// 3, which is odd, so keep drops to 2 and one character is kept.
						keep -= 1;
					}
					return new String(sourceBytes, 0, keep, charset);
				}
			} catch (UnsupportedEncodingException e) {
				Log.w("FormPageEditBase.Filter", "输入了不被支持的字符");
				// An unsupported charset rejects all input.
				return "";
			}

			// Null tells the framework to accept the source unchanged.
			return null;
		}
	}
}
