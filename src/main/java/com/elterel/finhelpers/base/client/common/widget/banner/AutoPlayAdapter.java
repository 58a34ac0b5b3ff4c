/*
 * Reports an endless item count once the base adapter holds at least MAX items, so a looping view
 * can keep moving forward past the last real item.
 */
package com.elterel.finhelpers.base.client.common.widget.banner;

import android.content.Context;

import com.elterel.finhelpers.base.client.common.base.BaseAdapter;

import java.util.List;

public abstract class AutoPlayAdapter<T> extends BaseAdapter<T> {
	
	public static final int MAX = 3;

	public AutoPlayAdapter(Context context) {
		super(context);
	}

	public AutoPlayAdapter(List<T> list) {
		super(list);
	}

	public AutoPlayAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// With 3 items the count becomes Integer.MAX_VALUE, while 2 items stay at 2.
		return count >= MAX ? Integer.MAX_VALUE : count;
	}
}
