/*
 * Shared setup for Robolectric tests that talk to a real in-process StandInServer. The server
 * starts once per JVM and is kept in a static field. Before each test, app globals are reset and
 * the chat service is bound; after it, the service is destroyed and AsyncTask work and the main
 * looper are drained. Requests go through DataEngine via send and land in a holder array, and
 * waitUntil idles the main looper while polling so work posted there can run. The other helpers
 * start and follow activities, search view trees, read toasts and count provider rows.
 */
package com.elterel.finhelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.net.DataEngine;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.meta.req.SmsValidateCodeReq;
import com.elterel.finhelpers.meta.req.UserRegisterReq;
import com.elterel.finhelpers.meta.resp.SmsValidateCodeResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.meta.resp.UserRegisterResp;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.RoleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer;

/**
 * Base of the job tests: one stand-in server (HTTP and chat) started in-process for the whole run, and the
 * app's Config pointed at it before each test, as res/raw/config points at it for a person.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected static StandInServer server;
	/**
	 * Seeded from the clock modulo 10^8 so separate runs start at different numbers. For example,
	 * a clock of 1700000012345 seeds 12345, and the first newPhone then uses 12346.
	 */
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

	@BeforeClass
	public static void startServer() throws Exception {
		// @BeforeClass runs again for each test class, and the null check keeps one server for the
		// whole JVM.
		if (server == null) {
			server = new StandInServer(0, 0);
			server.start();
		}
	}

	protected ServiceController<XXService> chatService;

	/** As in a freshly started app: the consulter's role, no permissions yet, Config pointed at the stand-in. */
	@Before
	public void pointConfigAtServer() {
		// These statics outlive a test in the same JVM, so role and permissions are reset each
		// time.
		RoleUtil.ROLE = "1";
		PermissionManager.permissions.clear();
		// A fresh service for every test; stopChatService destroys it.
		chatService = bindChatService();
		// Every address derives from baseUrl, so it follows whatever port the server actually
		// bound; the XMPP port is read back the same way.
		Config.URL = server.baseUrl() + "/crm";
		Config.ATTACH_UPLOAD_URL = server.baseUrl() + "/upload";
		Config.ATTACH_URL = server.baseUrl() + "/attach";
		Config.UPGRADE_URL = server.baseUrl() + "/upgrade.xml";
		Config.IM_PORT = server.getXmppPort();
	}

	/**
	 * Stops the chat service and lets the requests still under way answer now. An answer that came later would
	 * reach this test's screens while Robolectric sets up the next test, before that test's app exists, and fail it.
	 */
	@After
	public void stopChatService() throws InterruptedException {
		// Destroyed first so the service itself starts no new work while the wait below drains
		// what is left.
		chatService.destroy();
		// The cast relies on AsyncTask's default executor being a ThreadPoolExecutor, which
		// exposes the active count and queue checked here.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until no task runs or waits and the main looper has nothing due. After 10 seconds
		// it gives up without failing the test.
		waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle(), 10000);
	}

	/** What Android does for bindService: the app's chat service is created and hands its binder to whoever binds it. */
	public static ServiceController<XXService> bindChatService() {
		Application app = RuntimeEnvironment.getApplication();
		// create() runs onCreate, so onBind is called on a service that is already set up.
		ServiceController<XXService> controller = Robolectric.buildService(XXService.class).create();
		// Registers the binder under the service's component name, so a later bindService from the
		// app receives it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XXService.class),
				controller.get().onBind(new Intent(app, XXService.class)));
		return controller;
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		// Keeps the counter to eight digits and zero-pads it, so 12346 becomes "13900012346",
		// always 11 digits.
		return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	/** Registers a user on the stand-in through the app's own requests; returns the login reply. */
	protected UserLoginResp register(String phone, String password) throws InterruptedException {
		SmsValidateCodeReq sms = new SmsValidateCodeReq();
		SmsValidateCodeReq.Tagset smsTags = new SmsValidateCodeReq.Tagset();
		smsTags.setServnum(phone);
		sms.setTagset(smsTags);
		// The SMS code request goes first so the server holds a code for this phone that
		// getSmsCode can hand back.
		call(sms, SmsValidateCodeResp.class);
		UserRegisterReq req = new UserRegisterReq();
		UserRegisterReq.Tagset tags = new UserRegisterReq.Tagset();
		tags.setServnum(phone);
		tags.setPassword(password);
		tags.setSmsverifycode(server.getSmsCode(phone));
		req.setTagset(tags);
		// The reply is parsed as UserRegisterResp; the cast holds only if that body is a
		// UserLoginResp.
		return (UserLoginResp) call(req, UserRegisterResp.class);
	}

	/** Sends one request through DataEngine and waits for its reply body; fails on an error reply. */
	protected Object call(Object request, Class<?> respClass) throws InterruptedException {
		Object[] outcome = send(request, respClass);
		// Polls until either the body slot or the error slot is filled, for up to 10 seconds.
		waitUntil(() -> outcome[0] != null || outcome[1] != null, 10000);
		// An error reply, an HTTP failure and a timeout all fail here; on a timeout the message
		// reads "request failed: null".
		assertTrue("request failed: " + outcome[1], outcome[0] != null);
		return outcome[0];
	}

	/**
	 * Sends one request through DataEngine; its outcome lands in the returned holder: {reply body (or the response),
	 * error message, the response of a reply that came}.
	 */
	protected static Object[] send(Object request, Class<?> respClass) {
		// Filled by the observer callbacks. Callers poll it, so a slot stays null until its
		// callback has run.
		final Object[] outcome = new Object[3];
		// nanoTime gives each engine its own name.
		DataEngine engine = new DataEngine("call" + System.nanoTime(), new DataEngineObserver() {
			@Override
			public void updateSuccess(String taskid, HttpResponse response, Object body) {
				outcome[2] = response;
				// A success with no body stores the response itself, so slot 0 is non-null after
				// every success.
				outcome[0] = body == null ? response : body;
			}

			@Override
			public void updateResponseError(String taskid, HttpResponse response, String message) {
				outcome[2] = response;
				outcome[1] = message;
			}

			@Override
			public void updateHttpFail(String taskid) {
				// There is no response on an HTTP failure, so slot 2 stays null, which is what
				// sets it apart from an error reply.
				outcome[1] = "http failure";
			}
		}, respClass);
		// Returns at once; the holder fills later, and only while something keeps running the main
		// looper.
		engine.request(new RequestParamsCrm(request));
		return outcome;
	}

	/** Runs the main looper (real threads and sockets go on meanwhile) until the condition holds or time runs out. */
	protected static boolean waitUntil(Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// idleFor moves the looper's clock on 50 ms and runs what falls due, so delayed tasks
			// advance in 50 ms steps while real time passes only in the 10 ms sleeps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.holds()) {
				return true;
			}
			// The condition is tested after each idle step and before the deadline check, so a
			// condition met in the last step still returns true.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the looper, following each screen that the shown one starts, until a screen of the given class shows
	 * (none: the whole time) or time runs out; returns the screen shown last.
	 */
	protected static Activity follow(Activity activity, Class<? extends Activity> target, long millis) throws InterruptedException {
		final Activity[] shown = { activity };
		waitUntil(() -> {
			// getNextStartedActivity takes the intent off the queue, so each started screen is
			// built only once.
			Intent next = shadowOf(shown[0]).getNextStartedActivity();
			// Intents with no component are skipped, because activityClass needs a class name.
			if (next != null && next.getComponent() != null) {
				shown[0] = Robolectric.buildActivity(activityClass(next), next).setup().get();
			}
			// With a null target this is always false, so the wait runs for the full time.
			return target != null && target.isInstance(shown[0]);
		}, millis);
		return shown[0];
	}

	@SuppressWarnings("unchecked")
	protected static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The cast is unchecked: a class that is not an Activity is returned anyway and fails
			// only when it is used.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every view of the type in the tree under view, view itself first. */
	protected static List<View> findAll(View view, Class<?> type) {
		List<View> r = new ArrayList<View>();
		// Pre-order: a view comes before its descendants, and siblings keep their child order.
		if (type.isInstance(view)) {
			r.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				r.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return r;
	}

	/** The first view of the type in the tree under root, or null. */
	protected static <T extends View> T view(View root, Class<T> type) {
		List<View> all = findAll(root, type);
		return all.isEmpty() ? null : type.cast(all.get(0));
	}

	/** The text of the latest toast (the app's own toast shows its text in a view of its own). */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A toast with its own view has its text read from the first TextView inside it, which
		// must exist. A plain toast's text comes from the shadow.
		return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast()
				: view(toast.getView(), TextView.class).getText().toString();
	}

	/** How many rows of the app's chat provider (chats, roster or event) the selection finds. */
	protected static int count(Uri uri, String where, String... args) {
		// A null projection returns all columns, and getCount forces the query to run. The cursor
		// is closed before the count is returned.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	protected interface Condition {
		boolean holds();
	}
}
