/*
 * Builds a dialog from a Builder. The constructor picks a renderer by type, runs its title,
 * content and bottom-button steps in that order, and gives it one click handler that maps button
 * ids to BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. performButtonClick then decides which
 * listener runs. show also calls the renderer's own show once the window is up.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.impl.DialogViewBusiz;
import com.elterel.finhelpers.base.client.common.widget.dialog.impl.DialogViewDefaultV10;
import com.elterel.finhelpers.base.client.common.widget.dialog.impl.DialogViewToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.impl.IDialogViewInterface;

/**
 * Project dialog. The Builder's type picks the body renderer: 100 toast, 200/300 frameless
 * (custom view and a close button), anything else the default title/message/buttons style.
 * A button calls its listener (or the shared one) with BUTTON_POSITIVE/NEGATIVE; with no
 * listener it dismisses the dialog.
 */
public class DialogCustom extends Dialog {

	public static final int TYPE_TOAST = 100;
	public static final int TYPE_BUSIZ = 200;
	public static final int TYPE_FRAMELESS = 300;

	/**
	 * performButtonClick reads the listeners from this Builder at click time, so listeners set on
	 * it after create still apply.
	 */
	private final Builder builder;
	private final IDialogViewInterface dialogView;

	public DialogCustom(Builder builder) {
		super(builder.getContext());
		this.builder = builder;
		// Requested before any content is set, as Android requires window features to be set
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Type 0, the Builder default, and any unknown value fall through to the default renderer.
		if (builder.type == TYPE_TOAST) {
			dialogView = new DialogViewToast(this, builder);
		} else if (builder.type == TYPE_BUSIZ || builder.type == TYPE_FRAMELESS) {
			dialogView = new DialogViewBusiz(this, builder);
		} else {
			dialogView = new DialogViewDefaultV10(this, builder);
		}
		// Only a nonzero layout id from the renderer replaces the content; the default renderer
		// already installs its own view tree when it is constructed.
		if (dialogView.getContentView() != 0) {
			setContentView(dialogView.getContentView());
		}
		dialogView.processTitle();
		dialogView.processContent();
		dialogView.processBottomButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any id other than the two bottom buttons reports BUTTON_NEUTRAL.
				performButtonClick(v.getId() == R.id.dialog_bottom_positive_btn ? BUTTON_POSITIVE
						: v.getId() == R.id.dialog_bottom_negative_btn ? BUTTON_NEGATIVE : BUTTON_NEUTRAL);
			}
		});
	}

	/**
	 * The button's own listener comes first, then the shared one; the dialog closes itself only
	 * when neither is set, so a listener that runs must close the dialog if needed. For example,
	 * setDefaultTwoButton plus setOnClickListener sends both buttons to the shared listener with
	 * their which value.
	 */
	void performButtonClick(int which) {
		DialogInterface.OnClickListener listener = which == BUTTON_POSITIVE ? builder.positiveListener
				: which == BUTTON_NEGATIVE ? builder.negativeListener : null;
		if (listener == null) {
			listener = builder.onClickListener;
		}
		if (listener != null) {
			listener.onClick(this, which);
		} else {
			dismiss();
		}
	}

	/**
	 * The default renderer returns null for anything but the positive and negative buttons.
	 */
	public Button getButton(int which) {
		return dialogView.getButton(which);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show, so the renderer works on a window that is already showing.
		dialogView.show();
	}

	/** Shows the dialog w pixels wide and h high. */
	public void show(int w, int h) {
		show();
		// Set after show, on the window that show has just opened: show(600, 400) gives a window
		// 600 by 400 px.
		getWindow().setLayout(w, h);
	}

	/** Sizes the shown dialog's window. */
	public void showWindow(int h, int w) {
		// Takes height first, then width, and passes them to setLayout as width, height.
		getWindow().setLayout(w, h);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private int icon;
		private View view;
		/**
		 * 0 unless set, which picks the default renderer.
		 */
		private int type;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener onClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** A toast-like dialog that shows the message near the top of the screen. */
		public static DialogCustom createToast(Context context, String message) {
			Builder builder = new Builder(context);
			builder.setMessage(message);
			builder.setType(TYPE_TOAST);
			return builder.create();
		}

		public Context getContext() {
			return context;
		}

		public CharSequence getTitle() {
			return title;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(context.getText(title));
		}

		public CharSequence getMessage() {
			return message;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public int getIcon() {
			return icon;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public View getView() {
			return view;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		public CharSequence getPositiveText() {
			return positiveText;
		}

		public CharSequence getNegativeText() {
			return negativeText;
		}

		public Builder setPositiveButton(CharSequence text) {
			this.positiveText = text;
			return this;
		}

		public Builder setPositiveButton(int text) {
			return setPositiveButton(context.getText(text));
		}

		/**
		 * Stores the listener, then the text. setPositiveButton(text) alone keeps any listener set
		 * earlier.
		 */
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return setPositiveButton(text);
		}

		public Builder setNegativeButton(CharSequence text) {
			this.negativeText = text;
			return this;
		}

		public Builder setNegativeButton(int text) {
			return setNegativeButton(context.getText(text));
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return setNegativeButton(text);
		}

		/** OK and Cancel buttons; pair with setOnClickListener. */
		public Builder setDefaultTwoButton() {
			// Sets only the texts, not listeners, so without setOnClickListener a tap just closes
			// the dialog.
			setPositiveButton("确定");
			return setNegativeButton("取消");
		}

		/** Listener of every button that has none of its own. */
		public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
			this.onClickListener = listener;
			return this;
		}

		public DialogCustom create() {
			return new DialogCustom(this);
		}

		/**
		 * Creates the dialog, shows it and returns it.
		 */
		public DialogCustom show() {
			DialogCustom dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
