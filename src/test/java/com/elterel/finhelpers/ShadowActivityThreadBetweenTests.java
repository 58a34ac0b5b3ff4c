/*
 * Replaces ActivityThread.currentApplication in Robolectric so that, when no ActivityThread is
 * current, it answers with the application of the last one it saw.
 */
package com.elterel.finhelpers;

import android.app.ActivityThread;
import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityThread;

/**
 * Robolectric's ActivityThread with one change: while Robolectric sets up a test it has no app for a moment, and a
 * tick that a screen of the last test left on the main looper (a banner or countdown timer) can run then, laying out
 * that screen's text. On a phone such work runs in the app it came from; here it gets the last app too, instead of
 * failing the next test.
 */
@Implements(value = ActivityThread.class, isInAndroidSdk = false)
public class ShadowActivityThreadBetweenTests extends ShadowActivityThread {

	/**
	 * Updated on every call that finds a current thread; volatile so that a value written on one
	 * thread is seen on others.
	 */
	private static volatile ActivityThread last;

	@Implementation
	protected static Application currentApplication() {
		ActivityThread current = (ActivityThread) currentActivityThread();
		if (current != null) {
			last = current;
		}
		// If no thread has ever been current, last is null as well and this throws a
		// NullPointerException.
		return (current != null ? current : last).getApplication();
	}
}
