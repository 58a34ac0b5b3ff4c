package com.elterel.finhelpers.base.client.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elterel.finhelpers.base.client.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The upgrade check reads the server's XML and reports whether a newer version exists. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

	private HttpServer server;
	private int status;
	private String body;
	private Boolean result;
	private UpgradeHelper.UpgradeInfo info;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upgrade", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		Config.UPGRADE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/upgrade";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String xml(String versionCode) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><upgrade-info><platform>android</platform>"
				+ "<version-code>" + versionCode + "</version-code><version-name>9.9</version-name>"
				+ "<upgrade-force>true</upgrade-force><downloadurl>http://127.0.0.1/app.apk</downloadurl>"
				+ "<title>新版本</title><description>修复问题</description>"
				+ "<version-datacode>7</version-datacode><version-guidecode>3</version-guidecode></upgrade-info>";
	}

	private void check() throws InterruptedException {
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
		for (int i = 0; i < 250 && result == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the check never answered", result);
		assertFalse(helper.isChecking());
	}

	@Test
	public void newerVersionIsReportedWithItsDetails() throws InterruptedException {
		status = 200;
		body = xml("99999");
		check();
		assertTrue(result);
		assertEquals(99999, info.getVersion());
		assertEquals("9.9", info.getVersionname());
		assertTrue(info.getUpgradeforce());
		assertEquals("http://127.0.0.1/app.apk", info.getDownloadurl());
		assertEquals("7", info.getDataVersion());
		assertEquals("3", info.getGuideVersion());
	}

	@Test
	public void sameOrOlderVersionIsNoUpgrade() throws InterruptedException {
		status = 200;
		body = xml("0");
		check();
		assertFalse(result);
		assertEquals("7", info.getDataVersion());
	}

	@Test
	public void serverErrorReportsNoUpgradeWithoutInfo() throws InterruptedException {
		status = 500;
		body = "down";
		check();
		assertFalse(result);
		assertNull(info);
	}
}
