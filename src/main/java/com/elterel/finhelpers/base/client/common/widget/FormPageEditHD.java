/*
 * Builds a one-row form field: a label TextView taking 30% of the width and an EditText taking
 * 70%, both created in init from the same XML attributes. The editable flag, read from
 * android:editable and changed by setEditable, is shared by the inner EditView, by
 * onInterceptTouchEvent (which keeps touches from the children while it is false) and by the focus
 * listener that forwards focus to the input. A 50-pixel strip at the right edge catches
 * touch-downs to hide the keyboard and fire the row's click. setIsMust must be called before
 * setHint for the red asterisk to appear.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;

public class FormPageEditHD extends LinearLayout implements FormEditAction{

	/**
	 * Read by EditView.getDefaultEditable, onInterceptTouchEvent, the focus listener and the strip
	 * check in onTouchEvent; init overwrites it from XML.
	 */
	private boolean editable = true;
	private boolean singleLine;
	/**
	 * Right-edge hit area for onTouchEvent; it stays null until the window first gains focus.
	 */
	private RectF rightF;
	private EditText etInput;
	private TextView tvHint;
	private boolean isMust = false;
	
	public FormPageEditHD(Context context) {
		super(context);
		init(context, null);
	}
	
	/**
	 * Both constructors run init, so etInput and tvHint always exist.
	 */
	public FormPageEditHD(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
		
		
	}
	
	public EditText getEditText() {
		return etInput;
	}
	
	public void addTextChangedListener(TextWatcher watcher){
		etInput.addTextChangedListener(watcher);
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
			return editable;
		}
	}

	private void init(final Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FormPageEdit);
		editable = a.getBoolean(R.styleable.FormPageEdit_android_editable, true);
		singleLine = a.getBoolean(R.styleable.FormPageEdit_android_singleLine, true);
		a.recycle();
		setOrientation(HORIZONTAL);
		LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = 20;
		// The label gets the same AttributeSet as the layout, so text attributes written on this
		// element in XML style both the label and the input.
		tvHint = new TextView(context,attrs);
		// Color.parseColor of this string is 0, and resource id 0 removes the view's background.
		tvHint.setBackgroundResource(Color.parseColor("#00000000"));
		tvHint.setTextSize(0,tvHint.getTextSize());
		tvHint.setText("");
		addView(tvHint, lp);
		
		lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.7f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// The 50-pixel right margin keeps the input out of the strip that rightF covers, so
		// touches there reach this layout's onTouchEvent.
		lp.rightMargin = 50;
		etInput = new EditView(context,attrs);
		etInput.setBackgroundResource(Color.parseColor("#00000000"));
		etInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		if(singleLine){
			etInput.setSingleLine(singleLine);
		}
		addView(etInput,lp);
		// Editable rows take focus themselves and pass it on; read-only rows are made clickable so
		// that taps still produce a click, since onInterceptTouchEvent keeps those taps from the
		// children.
		if (editable) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}else{
			setClickable(true);
		}
		
		// Moves focus from the row to the input whenever the row gains it while editable; this is
		// how requestFocus in onTouchEvent lands on the EditText.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && editable){
					etInput.requestFocus();
				}
			}
		});
		
	}

	public void setPasswordOnly() {
		this.etInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus){
			// The strip spans the last 50 pixels of width and the full height, so a 600 by 80 row
			// gives RectF(550, 0, 600, 80); it is rebuilt only when window focus is gained.
			rightF = new RectF(this.getWidth() - 50, 0, this.getWidth(), this.getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// A touch-down inside the strip while editable focuses the row, hides the soft
				// keyboard, fires the click and consumes the event; any other down falls through
				// to the default branch and gets the normal LinearLayout handling.
				if(editable && rightF != null && rightF.contains(event.getX(), event.getY())){
					this.requestFocus();
					InputMethodManager imm = (InputMethodManager) this.getContext()  
				            .getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
					this.performClick();
					return true;
				}
			default:
				return super.onTouchEvent(event);
		}
	}
	
	@Override
	public void setHint(String hint) {
		this.etInput.setHint(hint);
		if(isMust){
			// Only the first character is colored red, so hint "Name" becomes "*Name" with a red
			// asterisk.
			SpannableStringBuilder ssb = new SpannableStringBuilder("*" + hint);    
	        ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		    
			this.tvHint.setHint(ssb);
		}else{
			this.tvHint.setHint(hint);
		}
		
	}
	
	@Override
	public void setEtHint(String hint) {
		this.etInput.setText("");
		this.etInput.setHint(hint);
	}
	
	@Override
	public void setTvHint(String hint) {
		this.tvHint.setText("");
		this.tvHint.setHint(hint);
		
	}
	
	public void setIsMust(){
		setIsMust(true);
	}
	
	@Override
	public void setIsMust(boolean ismust){
		this.isMust = ismust;
	}
	
	@Override
	public void setText(String text){
		this.etInput.setText(text);
	}
	
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		// Turning editing off pulls focus onto the row and hides the keyboard; the focus listener
		// does not pass it on because the flag is already false.
		if(!editable){
			this.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getContext()  
		            .getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(etInput.getApplicationWindowToken(), 0);
		}
	}
	
	@Override
	public String getText(){
		return etInput.getEditableText().toString();
	}
	
	@Override
	public void setDigitalOnly(boolean isDigital){
		if(isDigital){
			etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);  
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
	}
	@Override
	public void setMaxLength(int length){
		etInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// While read-only, every touch stops at this layout, so the EditText never gets taps or
    	// focus from the user.
    	return !editable;
    }
    
    @Override
	public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	etInput.setVisibility(visibility);
    	tvHint.setVisibility(visibility);
    }

	@Override
	public void isPassword(boolean isPassword) {
		if(isPassword){
			etInput.setRawInputType(InputType.TYPE_CLASS_TEXT
	                | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
			etInput.setInputType(InputType.TYPE_CLASS_TEXT
	                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}

	@Override
	public void setEtText(String text) {
		
	}

	@Override
	public void isNumber(boolean isNumber) {
		// Switches to whole numbers only, dropping the decimal flag that setDigitalOnly sets;
		// false changes nothing.
		if(isNumber){
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
	}

}
