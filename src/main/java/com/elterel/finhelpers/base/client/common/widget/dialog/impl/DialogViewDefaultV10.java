/*
 * Builds the default dialog's views in code and fills them from the Builder. The constructor
 * installs the tree as the dialog's content right away, so processTitle, processContent and
 * processBottomButton, which DialogCustom calls next, can find their views with
 * dialog.findViewById. The optional parts start GONE and are shown only when the Builder supplies
 * their content, and the close button is never made visible here.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.SystemManage;

/**
 * Default dialog body: title, message (or the builder's view) and the negative/positive buttons.
 * The view tree is built here with the dialog ids of base.R, so subclasses find its parts by id.
 */
public class DialogViewDefaultV10 extends DialogDefaultImpl {

	protected Dialog dialog;
	protected DialogCustom.Builder builder;

	public DialogViewDefaultV10(Dialog dialog, DialogCustom.Builder builder) {
		super();
		this.dialog = dialog;
		this.builder = builder;
		// Must happen in the constructor, because the process steps that follow look up views in
		// this tree.
		dialog.setContentView(createView(builder.getContext()));
	}

	private View createView(Context context) {
		// 12 dp in pixels, used for padding; half of it, 6 dp, is the corner radius.
		int pad = SystemManage.dip2px(context, 12f);
		FrameLayout root = new FrameLayout(context);
		LinearLayout parent = linear(context, R.id.dialog_parent, LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(pad / 2f);
		parent.setBackground(bg);
		// At least 280 dp wide, however short the text.
		parent.setMinimumWidth(SystemManage.dip2px(context, 280f));
		// The root FrameLayout lets the close button sit over the card's top-right corner.
		root.addView(parent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView title = new TextView(context);
		title.setId(R.id.tv_dialog_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setPadding(pad, pad, pad, 0);
		parent.addView(title);

		LinearLayout content = linear(context, R.id.dialog_content_parent, LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		parent.addView(content);
		LinearLayout msgLl = linear(context, R.id.dialog_content_msgll, LinearLayout.HORIZONTAL);
		msgLl.setGravity(Gravity.CENTER_VERTICAL);
		content.addView(msgLl);
		ImageView icon = new ImageView(context);
		icon.setId(R.id.dialog_content_messages_icon);
		icon.setVisibility(View.GONE);
		msgLl.addView(icon);
		TextView msg = new TextView(context);
		msg.setId(R.id.dialog_content_messages);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		msg.setTextColor(Color.DKGRAY);
		msgLl.addView(msg);
		// Holds Builder.getView and stays hidden until processContent adds a view.
		LinearLayout viewLl = linear(context, R.id.dialog_content_ll, LinearLayout.VERTICAL);
		viewLl.setVisibility(View.GONE);
		content.addView(viewLl);

		LinearLayout bottom = linear(context, R.id.ll_dialog_bottom, LinearLayout.HORIZONTAL);
		parent.addView(bottom);
		// Negative on the left, positive on the right. With width 0 and weight 1 the visible
		// buttons share the row equally, and a lone one fills it.
		bottom.addView(button(context, R.id.dialog_bottom_negative_btn),
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bottom.addView(button(context, R.id.dialog_bottom_positive_btn),
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// Created hidden by button(); nothing in this class shows it or gives it a click handler.
		Button close = button(context, R.id.dialog_closebtn);
		close.setText("×");
		root.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		return root;
	}

	private static LinearLayout linear(Context context, int id, int orientation) {
		LinearLayout ll = new LinearLayout(context);
		ll.setId(id);
		ll.setOrientation(orientation);
		return ll;
	}

	private static Button button(Context context, int id) {
		Button btn = new Button(context);
		btn.setId(id);
		// Every button starts GONE, and bindButton shows only those with text.
		btn.setVisibility(View.GONE);
		return btn;
	}

	@Override
	public void processTitle() {
		TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		title.setText(builder.getTitle());
		// A null or empty title hides the title row.
		title.setVisibility(TextUtils.isEmpty(builder.getTitle()) ? View.GONE : View.VISIBLE);
		if (builder.getIcon() != 0) {
			// The icon goes left of the title text; 0 means no icon.
			title.setCompoundDrawablesWithIntrinsicBounds(builder.getIcon(), 0, 0, 0);
		}
	}

	@Override
	public void processContent() {
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_content_messages);
		msg.setText(builder.getMessage());
		// An empty message hides the whole message row, icon included.
		if (TextUtils.isEmpty(builder.getMessage())) {
			dialog.findViewById(R.id.dialog_content_msgll).setVisibility(View.GONE);
		}
		if (builder.getView() != null) {
			LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.dialog_content_ll);
			parent.setVisibility(View.VISIBLE);
			// A view that already has a parent can't be added here; Android throws in that case.
			parent.addView(builder.getView());
		}
	}

	@Override
	public void processBottomButton(View.OnClickListener onClick) {
		bindButton(R.id.dialog_bottom_negative_btn, builder.getNegativeText(), onClick);
		bindButton(R.id.dialog_bottom_positive_btn, builder.getPositiveText(), onClick);
	}

	private void bindButton(int id, CharSequence text, View.OnClickListener onClick) {
		// Null text leaves the button hidden with no listener; empty but non-null text still shows
		// it.
		if (text == null) {
			return;
		}
		Button btn = (Button) dialog.findViewById(id);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(onClick);
	}

	@Override
	public Button getButton(int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			return (Button) dialog.findViewById(R.id.dialog_bottom_positive_btn);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			return (Button) dialog.findViewById(R.id.dialog_bottom_negative_btn);
		}
		// null for BUTTON_NEUTRAL and any other value.
		return null;
	}
}
