/*
 * A TextView styled as a tab: it uses the indicator background, 12 dp padding on every side, a
 * single line, 16 sp centred text, and a text colour state list parsed from the selector XML. If
 * parsing throws, it falls back to reading that same resource as a plain colour.
 */
package com.elterel.finhelpers.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.framework.util.SystemManage;

public class TabView extends TextView {

	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabView(Context context) {
		super(context);
		init(context);
	}

	protected void init(Context context) {
		// dip2px turns 12 dp into pixels, so the padding grows with screen density.
		int padding = SystemManage.dip2px(context, 12);
		setBackgroundResource(R.drawable.slidegroup_tab_indicator);
		setPadding(padding, padding, padding, padding);
		setSingleLine(true);
		
		XmlResourceParser  xrp = getResources().getXml(R.color.slidegroup_tab_tv_selector);
		try
		{
			ColorStateList csl = ColorStateList.createFromXml(getResources(),xrp);
			this.setTextColor(csl);
		}
		catch (Exception e)
		{
			this.setTextColor(getResources().getColor(R.color.slidegroup_tab_tv_selector));
		}
		
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setGravity(Gravity.CENTER);
		
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
