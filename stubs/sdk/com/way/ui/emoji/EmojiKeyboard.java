// Stand-in for the emoji keyboard library (com.way.ui.emoji.EmojiKeyboard): a row of a few emoji
// buttons and a backspace button, built in code.
package com.way.ui.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmojiKeyboard extends LinearLayout {

	public static final String[] EMOJIS = {
			"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
			"\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDE4F" };
	private static final String BACKSPACE = "\u232B";

	public interface EventListener {
		void onEmojiSelected(String emoji);

		void onBackspace();
	}

	private EventListener mListener;

	public EmojiKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = ((Button) v).getText().toString();
				if (mListener == null) {
					return;
				}
				if (BACKSPACE.equals(key)) {
					mListener.onBackspace();
				} else {
					mListener.onEmojiSelected(key);
				}
			}
		};
		for (String key : EMOJIS) {
			addKey(key, click);
		}
		addKey(BACKSPACE, click);
	}

	private void addKey(String key, OnClickListener click) {
		Button b = new Button(getContext());
		b.setText(key);
		b.setOnClickListener(click);
		addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setEventListener(EventListener listener) {
		mListener = listener;
	}

	/** Replaces the selection (or inserts at the cursor) with the emoji. */
	public static void input(EditText editText, String emoji) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
	}

	/** Deletes the one code point before the cursor. */
	public static void backspace(EditText editText) {
		int end = editText.getSelectionStart();
		if (end <= 0) {
			return;
		}
		Editable text = editText.getText();
		text.delete(Character.offsetByCodePoints(text, end, -1), end);
	}
}
