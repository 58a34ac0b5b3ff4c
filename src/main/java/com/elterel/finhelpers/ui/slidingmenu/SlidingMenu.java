/*
 * A plain FrameLayout with only a Context constructor, so it can be built in code but not inflated
 * from XML.
 */
package com.elterel.finhelpers.ui.slidingmenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The menu container SlidingActivityBase hands out; nothing implements that interface yet, so
 * this holds no sliding behaviour.
 */
public class SlidingMenu extends FrameLayout {

	public SlidingMenu(Context context) {
		super(context);
	}
}
