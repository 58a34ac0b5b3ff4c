/*
 * Runs the app once inside Robolectric as a JUnit test, and main returns exit code 0 or 1 from its
 * result. Run.start binds the chat service, may log in through remember so an account is saved,
 * then startLauncher resolves and starts the launcher activity and follows the screens it opens
 * for a set time. visibleTexts then walks the final window's view tree. Run does not extend
 * StandInTest and uses only its static helpers, so no @Before or @After of that class runs here.
 */
package com.elterel.finhelpers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.service.XXService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric, its host here: builds the launcher activity from the manifest's MAIN/LAUNCHER
 * intent, runs the main looper against the server that res/raw/config names (the stand-in), and prints which
 * screen is showing, its visible texts and whether chat is signed in. -Dphone=... -Dpassword=... log in first with
 * "remember me", so the start logs in by itself.
 */
public class AppLauncher {

	public static void main(String[] args) {
		// JUnitCore runs the nested test class outside any build tool, so this can be started as a
		// plain program.
		System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() throws Exception {
			// Bound before any screen starts, so a screen that calls bindService for the chat
			// service gets this binder; the service's sign-in state is read at the end.
			XXService chat = StandInTest.bindChatService().get();
			String phone = System.getProperty("phone");
			// Without a phone property no login happens, and the launch uses whatever account was
			// saved before.
			if (phone != null && !phone.isEmpty()) {
				remember(phone, System.getProperty("password", ""));
			}
			// The seconds property sets how long the looper runs and defaults to 8; for example,
			// -Dseconds=3 gives 3000 ms.
			Activity shown = startLauncher(Long.getLong("seconds", 8) * 1000);
			System.out.println("Screen: " + shown.getClass().getSimpleName());
			for (String text : visibleTexts(shown.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
			System.out.println("Chat: " + (chat.isAuthenticated() ? "signed in" : "signed out"));
		}
	}

	/** Logs in on the login screen ("remember me" is checked there), which saves the account that the next start uses. */
	public static void remember(String phone, String password) throws InterruptedException {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.onLoginClick(null);
		// The login counts as done once the login screen starts another screen. waitUntil's result
		// is ignored, so after 10 seconds the launch goes ahead either way.
		StandInTest.waitUntil(() -> shadowOf(login).getNextStartedActivity() != null, 10000);
		// The login screen is torn down so it does not stay alive beside the launcher screen
		// started next.
		c.pause().stop().destroy();
	}

	/** Launches the manifest's launcher activity and runs the looper until the given time has passed; returns the top screen. */
	public static Activity startLauncher(long millis) throws InterruptedException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The first activity matching MAIN/LAUNCHER in this package is taken; if no activity
		// matches, get(0) throws.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		// The intent keeps its action and category and gains an explicit component, which
		// activityClass reads to get the class.
		Intent launch = new Intent(main).setClassName(RuntimeEnvironment.getApplication(), launcher);
		Activity activity = Robolectric.buildActivity(StandInTest.activityClass(launch), launch).setup().get();
		// A null target makes follow run for the whole time, building each screen the shown one
		// starts, and return the last one.
		return StandInTest.follow(activity, null, millis);
	}

	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden or gone view hides its whole subtree, so its children are not read.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty texts are skipped. Texts come out depth-first, a parent's before its children's.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
