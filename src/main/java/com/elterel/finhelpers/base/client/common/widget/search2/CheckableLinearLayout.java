/*
 * Keeps one checked flag and makes the row a clickable toggle. setChecked copies the flag to each
 * CompoundButton child, refreshes the drawable state so selectors can show state_checked, then
 * calls the listener.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Checkable row: a tap toggles it, its drawables get state_checked, a CompoundButton child
 * follows its state, and the listener hears each change.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;
	private CompoundButton.OnCheckedChangeListener listener;

	public CheckableLinearLayout(Context context) {
		this(context, null);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value returns early, so the listener hears only real changes.
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		CompoundButton button = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof CompoundButton) {
				button = (CompoundButton) getChildAt(i);
				// The child's own check listeners may also fire here.
				button.setChecked(checked);
			}
		}
		refreshDrawableState();
		if (listener != null) {
			// Passes the last CompoundButton child found, or null when the row has none.
			listener.onCheckedChanged(button, checked);
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so state_checked can be merged in.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE_SET);
		}
		return state;
	}
}
