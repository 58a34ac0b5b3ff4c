/*
 * A TextView that shows its text behind a label from the lable attribute and a full-width colon;
 * for example, label "Amount" and text "12" show "Amount：12".
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public class LableValueTextView extends TextView {
	private String lableStr;

	public LableValueTextView(Context context) {
		super(context);
	}

	public LableValueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeA = context.obtainStyledAttributes(attrs,R.styleable.LableValueTextview);
		this.lableStr = typeA.getString(R.styleable.LableValueTextview_lable);
		typeA.recycle();
		// The super constructor sets the XML text while lableStr is still null, so setting it
		// again here adds the label; setLableStr alone does not redraw.
		setText(getText());
	}

	public String getLableStr() {
		return lableStr;
	}

	public void setLableStr(String lableStr) {
		this.lableStr = lableStr;
	}
	
	@Override
	public void setText(CharSequence text, BufferType type){
		if(StringUtil.isEmpty(lableStr)){
			super.setText(text, type);
		}else{
			super.setText(lableStr + "：" + text, type);
		}
	}
}
