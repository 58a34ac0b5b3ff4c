/*
 * Drives the app from its launcher and checks which screen it lands on, waiting up to 10000 ms for
 * the expected activity. The tests cover the upgrade check failing, a saved account logging in
 * automatically, and that automatic login failing.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elterel.finhelpers.AppLauncher;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.base.client.Config;

import org.junit.Test;

/** The start: the launcher goes through the upgrade check to the login screen, or logs in by itself. */
public class StartTest extends StandInTest {

	@Test
	public void firstRunReachesLogin() throws Exception {
		Activity shown = AppLauncher.startLauncher(0);
		assertEquals(LoginActivity.class, follow(shown, LoginActivity.class, 10000).getClass());
	}

	@Test
	public void failedUpgradeCheckStillReachesLogin() throws Exception {
		// Points the upgrade check at a path the server does not serve, so the check fails and the
		// launcher must still move on.
		Config.UPGRADE_URL = server.baseUrl() + "/no-such-upgrade.xml";
		assertEquals(LoginActivity.class, follow(AppLauncher.startLauncher(0), LoginActivity.class, 10000).getClass());
	}

	@Test
	public void savedAccountLogsInToMain() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		// Saves the registered credentials so the launcher tries to log in by itself.
		AppLauncher.remember(phone, "123456");
		Activity shown = AppLauncher.startLauncher(0);
		assertEquals(MainActivity.class, follow(shown, MainActivity.class, 10000).getClass());
		// Reaching MainActivity is not enough on its own; the chat connection must also finish
		// signing in.
		assertTrue("chat not signed in", waitUntil(() -> chatService.get().isAuthenticated(), 10000));
	}

	@Test
	public void unreachableAutoLoginReachesLogin() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		AppLauncher.remember(phone, "123456");
		// The saved account exists, but its login request now goes to a path that does not exist,
		// so the launcher must fall back to the login screen.
		Config.URL = server.baseUrl() + "/no-such-crm";
		assertEquals(LoginActivity.class, follow(AppLauncher.startLauncher(0), LoginActivity.class, 10000).getClass());
	}
}
