/*
 * Shows dialogs built by DialogCustom.Builder and DialogBuilder over a bare Robolectric activity,
 * clicks their buttons with performClick, and checks which button constants reached the listeners
 * and whether the dialog is still showing. The record listener only appends the button constant to
 * clicks and never dismisses, so any dismissal seen comes from the dialog itself or from a
 * listener that calls dismiss.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog buttons report to their listeners, which decide about dismissing. */
@RunWith(RobolectricTestRunner.class)
public class DialogCustomTest {

	private Activity activity;
	/**
	 * Starts empty in every test, since JUnit creates a new instance for each test method.
	 */
	private final List<Integer> clicks = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clicks.add(which);
		}
	};

	@Before
	public void setUp() {
		// A plain Activity is enough as the window the dialogs attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void eachButtonCallsItsOwnListener() {
		DialogCustom.Builder builder = new DialogCustom.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确认退出吗？");
		builder.setPositiveButton("确认", record);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
				dialog.dismiss();
			}
		});
		DialogCustom dialog = builder.show();

		// getButton finds the button only after show() has built the dialog.
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("确认", positive.getText().toString());
		positive.performClick();
		// The listener did not dismiss, so the dialog stays (the upgrade dialog relies on this).
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Each button reached only its own listener, once, in click order.
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
		// The negative listener called dismiss, so the dialog is gone.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void defaultTwoButtonsShareOneListener() {
		DialogBuilder builder = new DialogBuilder(activity);
		builder.setMessage("是否确认清理缓存？");
		// Adds the default pair of buttons, whose negative label is 取消 as checked below.
		builder.setDefaultTwoButton();
		// One listener for both buttons; the which argument tells them apart.
		builder.setOnClickListener(record);
		DialogCustom dialog = builder.show();

		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both clicks reached the single listener, each with its own button constant.
		assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
	}

	@Test
	public void buttonWithoutListenerDismisses() {
		DialogCustom.Builder builder = new DialogCustom.Builder(activity);
		builder.setMessage("m");
		// No listener is given, so the click is expected to close the dialog by itself.
		builder.setPositiveButton("知道了");
		DialogCustom dialog = builder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
	}
}
