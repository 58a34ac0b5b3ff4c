/*
 * A full-screen, focusable popup that asks the user to confirm a submission. The "no" view
 * dismisses it, and any touch on the iv_tran view dismisses it too. The caller wires the "yes"
 * action through setSubmintBtnListener.
 */
package com.elterel.finhelpers.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elterel.finhelpers.R;

public class SubmitPopWin extends PopupWindow {

	private View submitView;

	public SubmitPopWin(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		submitView = inflater.inflate(R.layout.comm_submit_pop, null);

		submitView.findViewById(R.id.tv_no).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		submitView.findViewById(R.id.iv_tran).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false lets the touch keep travelling to other handlers after
				// dismissing.
				return false;
			}
		});

		this.setContentView(submitView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		// A background drawable is set together with outside-touch handling so the popup can react
		// to touches outside its content.
		this.setBackgroundDrawable(new ColorDrawable(0x7D000000));
		this.setOutsideTouchable(true);
		this.setTouchable(true);
	}

	public void setSubmintBtnListener(View.OnClickListener onclick) {
		// A null listener is ignored, so whatever listener was already on tv_yes stays in place.
		if (null != onclick) {
			submitView.findViewById(R.id.tv_yes).setOnClickListener(onclick);

		}
	}
}
