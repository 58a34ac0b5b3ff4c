/*
 * Runs UpgradeHelper's update check against the StandInServer, whose advertised version each test
 * sets, and records what the callback reports. check registers a callback that stores haveNew and
 * the info, starts checkUpdate, and idles the looper until the callback has answered.
 */
package com.elterel.finhelpers.base.client.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elterel.finhelpers.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The upgrade check reads the stand-in's upgrade.xml and reports whether a version above the installed 1 exists. */
public class UpgradeHelperTest extends StandInTest {

	private Boolean result;
	private UpgradeHelper.UpgradeInfo info;

	@After
	public void installedVersionAgain() {
		// The server is shared across tests, so the advertised version goes back to the installed
		// 1 after each one.
		server.setUpgradeVersion(1);
	}

	private void check() throws InterruptedException {
		// Cleared so that a result left from an earlier check cannot end the wait.
		result = null;
		UpgradeHelper helper = UpgradeHelper.getInstance();
		helper.init();
		helper.setUpgradeCallback(new IUpgradeCallback() {
			@Override
			public void onCheckResult(boolean haveNew, UpgradeHelper.UpgradeInfo upgradeInfo) {
				result = haveNew;
				info = upgradeInfo;
			}

			@Override
			public void onUpgradeBack(boolean upgradeforce) {
			}

			@Override
			public void onUpgradeComplete(boolean status, String filepath) {
			}
		});
		helper.checkUpdate(RuntimeEnvironment.getApplication());
		// Fails if the callback has not run within 5 seconds of looper idling.
		assertTrue("the check never answered", waitUntil(() -> result != null, 5000));
		// Once the callback has run, the helper must no longer report itself as checking.
		assertFalse(helper.isChecking());
	}

	@Test
	public void newerVersionIsReportedWithItsDetails() throws InterruptedException {
		// Version 2 against the installed 1 makes the check report an upgrade.
		server.setUpgradeVersion(2);
		check();
		assertTrue(result);
		assertEquals(2, info.getVersion());
		assertEquals("1.0.2", info.getVersionname());
		assertFalse(info.getUpgradeforce());
		assertEquals(server.baseUrl() + "/download/finhelpers.apk", info.getDownloadurl());
		assertEquals("1", info.getDataVersion());
		assertEquals("0", info.getGuideVersion());
	}

	@Test
	public void sameOrOlderVersionIsNoUpgrade() throws InterruptedException {
		check();
		// With both versions at 1 no upgrade is reported, yet the info still arrives and carries
		// the data version.
		assertFalse(result);
		assertEquals("1", info.getDataVersion());
	}
}
