package com.elterel.finhelpers.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Looper;

import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatDatabaseHelper;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The chat service against the stand-in's chat server: two users sign in and a message from one
 * lands in the other's chats table with its consult and service ids; the first adviser reply names
 * the peer of a consult chat opened without one; a wrong password is reported through the
 * connection callback.
 */
@RunWith(RobolectricTestRunner.class)
public class XXServiceTest {
	private static StandInServer server;
	private final List<ServiceController<XXService>> controllers = new ArrayList<ServiceController<XXService>>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandInServer(0, 0);
		server.start();
		server.chatAccount("1001", "pw1001");
		server.chatAccount("1002", "pw1002");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		Config.IM_HOST = "127.0.0.1";
		Config.IM_PORT = server.getXmppPort();
		Config.IM = "@" + server.getDomain();
		RoleUtil.ROLE = "1"; // the consulter's side (other tests may leave the adviser's)
		ChatProvider.mOpenHelper = new ChatDatabaseHelper(RuntimeEnvironment.getApplication(), "chat_test.db");
	}

	@After
	public void tearDown() {
		for (ServiceController<XXService> c : controllers) {
			c.destroy();
		}
		ChatProvider.mOpenHelper.close();
		ChatProvider.mOpenHelper = null;
		Session.setUserid("");
	}

	private XXService service(Recorder recorder) {
		ServiceController<XXService> c = Robolectric.buildService(XXService.class).create();
		controllers.add(c);
		c.get().registerConnectionStatusCallback(recorder);
		return c.get();
	}

	/** Runs main-looper work until done is true; background threads run for real meanwhile. */
	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static Cursor chats(String selection, String... args) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "jid",
				"message", "event_id", "ser_event_id", "read", "pid" }, selection, args, null);
	}

	private static int count(String selection, String... args) {
		Cursor c = chats(selection, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void messageReachesThePeerWithBothEventIds() throws Exception {
		Recorder r1 = new Recorder(), r2 = new Recorder();
		final XXService u1 = service(r1), u2 = service(r2);
		u1.Login("1001", "pw1001");
		u2.Login("1002", "pw1002");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return u1.isAuthenticated() && u2.isAuthenticated();
			}
		});
		assertEquals(XXService.CONNECTED, r1.last());

		FinMessage msg = new FinMessage();
		msg.setJID("1002@" + server.getDomain());
		msg.setMessage("请问信用卡额度怎么提升？");
		msg.setEventid("E100");
		msg.setSerEventid("S200");
		u1.sendMessage(msg);

		await(new Callable<Boolean>() {
			public Boolean call() {
				return count("from_me = 0") == 1;
			}
		});
		Cursor in = chats("from_me = 0");
		in.moveToFirst();
		assertEquals("1001@finhelpers.local", in.getString(0));
		assertEquals("请问信用卡额度怎么提升？", in.getString(1));
		assertEquals("E100", in.getString(2));
		assertEquals("S200", in.getString(3));
		assertEquals(0, in.getInt(4));
		String pid = in.getString(5);
		in.close();
		Cursor out = chats("from_me = 1");
		assertEquals(1, out.getCount());
		out.moveToFirst();
		assertEquals("1002@finhelpers.local", out.getString(0));
		assertEquals("E100", out.getString(2));
		assertEquals("S200", out.getString(3));
		assertEquals(pid, out.getString(5));
		out.close();
	}

	@Test
	public void firstAdviserReplyNamesThePeerOfAnOpenConsultChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Session.setUserid("1001");
		PreferenceUtils.setPrefString(app, "account", "1001");
		PreferenceUtils.setPrefString(app, "password", "pw1001");
		final XXService consulter = service(new Recorder());
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, XXService.class), consulter.onBind(null));
		// as BaseAdvisoryActivity opens a new consult: no adviser yet
		ConsultObject consult = new ConsultObject();
		consult.setConsulteventid("E300");
		consult.setConsultuserid("1001");
		consult.setWaitingForAnswer(true);
		Intent intent = new Intent(app, ChatActivity.class).setData(Uri.parse(""))
				.putExtra("ConsultObject", consult).putExtra(ChatActivity.INTENT_EXTRA_USERNAME, "");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		controller.windowFocusChanged(true);
		final ChatActivity chat = controller.get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return consulter.isAuthenticated();
			}
		});
		assertEquals("", chat.getWithJabberID());

		final XXService adviser = service(new Recorder());
		adviser.Login("1002", "pw1002");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return adviser.isAuthenticated();
			}
		});
		FinMessage answer = new FinMessage();
		answer.setJID("1001@" + server.getDomain());
		answer.setMessage("您好，我来回答");
		answer.setEventid("E300");
		answer.setSerEventid("S400");
		adviser.sendMessage(answer);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "1002@finhelpers.local".equals(chat.getWithJabberID());
			}
		});
		ConsultObject now = (ConsultObject) chat.getIntent().getSerializableExtra("ConsultObject");
		assertEquals("S400", now.getServiceeventid());
		assertFalse(now.isWaitingForAnswer());
		controller.pause().stop().destroy();
	}

	@Test
	public void wrongPasswordIsReportedThroughTheCallback() throws Exception {
		final Recorder r = new Recorder();
		XXService u1 = service(r);
		u1.Login("1001", "wrong");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return r.states.contains(XXService.DISCONNECTED);
			}
		});
		assertFalse(u1.isAuthenticated());
		assertFalse(r.states.contains(XXService.CONNECTED));
		assertNotNull(r.reason);
	}

	static class Recorder implements IConnectionStatusCallback {
		final List<Integer> states = new ArrayList<Integer>();
		String reason;

		@Override
		public void connectionStatusChanged(int connectedState, String reason) {
			states.add(connectedState);
			if (reason != null) {
				this.reason = reason;
			}
		}

		int last() {
			return states.get(states.size() - 1);
		}
	}
}
