/*
 * Runs the app's account flows end to end under Robolectric: launch and guide, four ways to log
 * in, registration, logout, password and phone changes, and a forced re-login. Most tests register
 * a fresh phone with the inherited helpers. They drive real activities by typing into fields and
 * clicking views found by their visible label, then check which screen opens, the stored user, the
 * preferences and what the test server now accepts. Server replies arrive asynchronously, so each
 * check waits with waitUntil up to a timeout, and error messages are read from the latest toast or
 * dialog through shows.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.finhelpers.AppLauncher;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.GuideActivity;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.RegisterActivity;
import com.elterel.finhelpers.activity.setting.BindTelActivity;
import com.elterel.finhelpers.activity.setting.ModifyPswActivity;
import com.elterel.finhelpers.activity.setting.SettingActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.QueryUserInfoReq;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.QueryUserInfoResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Account jobs: start, guide, log in four ways, register, log out, password, phone, re-login. */
public class AccountJobsTest extends StandInTest {

	/**
	 * Action of the intent the app starts when the server rejects the token;
	 * rejectedTokenReloginsThroughMain waits for it and checks that it resolves to MainActivity.
	 */
	private static final String RELOGIN = "com.elterel.finhelpers.base.action.RELOGIN";
	/**
	 * The Robolectric application: preferences are read and written through it, and its shadow
	 * records the services and activities the app starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// a new process has no SDK links yet (the app keeps them in statics)
		LoginActivity.api = null;
		LoginActivity.mTencent = null;
	}

	// A saved account whose password the server refuses goes back to the login screen; without a saved
	// password the cached user opens the main screen.
	@Test
	public void rejectedAutoLoginReturnsToLogin() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		// The saved password differs from the registered one, so the automatic login the launcher
		// runs from these preferences must be refused by the server.
		savePrefs("ser_account", phone, "ser_password", "654321", "password", "saved");
		// follow gets 10 s to reach LoginActivity from whatever the launcher starts.
		Activity shown = follow(AppLauncher.startLauncher(0), LoginActivity.class, 10000);
		assertEquals(LoginActivity.class, shown.getClass());
		assertTrue(shows("手机号或密码错误"));
		// After the refusal, the account field still holds the saved phone, so the user only
		// retypes the password.
		assertEquals(phone, text(shown, R.id.et_account));
	}

	@Test
	public void savedAccountWithoutPasswordOpensMainFromCachedUser() throws Exception {
		String phone = newPhone();
		// Stores the registered user in the local database so a cached user exists without any
		// login request.
		UserDataUtil.getUserDB().saveUser(register(phone, "123456"));
		// Clearing the in-memory session means the phone checked below can only have come from the
		// cached database row.
		AppSession.setUserTagset(null);
		savePrefs("ser_account", phone);
		Activity shown = follow(AppLauncher.startLauncher(0), MainActivity.class, 10000);
		assertEquals(MainActivity.class, shown.getClass());
		assertEquals(phone, AppSession.getServnumber());
	}

	@Test
	public void newGuideVersionShowsThreePagesThenGoesOn() throws Exception {
		// A guide version the app has not seen makes the launcher open the guide; the finally
		// block sets it back to 0 because later tests share the server.
		server.setGuideVersion(7);
		try {
			GuideActivity guide = (GuideActivity) follow(AppLauncher.startLauncher(0), GuideActivity.class, 10000);
			ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
			assertEquals(3, pages.getAdapter().getCount());
			// The shown version is written to preferences, so the same version does not bring the
			// guide again.
			assertEquals(7, PreferenceUtils.getPrefInt(app, "GUIDE_VERSION", 0));
			// On the first of the three pages, close must start nothing within 500 ms; only on the
			// last page (index 2) does it lead on to LoginActivity.
			guide.findViewById(R.id.btn_close).performClick();
			assertFalse(waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null, 500));
			pages.setCurrentItem(2);
			guide.findViewById(R.id.btn_close).performClick();
			assertEquals(LoginActivity.class, follow(guide, LoginActivity.class, 5000).getClass());
		} finally {
			server.setGuideVersion(0);
		}
	}

	@Test
	public void passwordLoginOpensMainWithUserChatAndPrefs() throws Exception {
		String phone = newPhone();
		// The user id comes from the register response and is what the chat database name and the
		// "account" preference are built from.
		String userid = register(phone, "123456").getTagset().getUserid();
		loginToMain(phone, "123456");
		assertEquals(phone, UserDataUtil.getUserDB().getUserInfo().getTagset().getServnum());
		// The chat database is per user: for user id "42" the file is "chat_42.db".
		assertEquals("chat_" + userid + ".db", ChatProvider.mOpenHelper.getDatabaseName());
		// The "account" preference holds the user id, not the phone, while "ser_password" keeps
		// the typed password because "remember me" is left checked.
		assertEquals(userid, PreferenceUtils.getPrefString(app, "account", ""));
		assertEquals("123456", PreferenceUtils.getPrefString(app, "ser_password", ""));
		// The first service the login starts is XXService; the wait after it gives the chat
		// connection up to 10 s to authenticate.
		assertEquals(XXService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(waitUntil(() -> chatService.get().isAuthenticated(), 10000));
	}

	// With "remember me" unchecked: the login password is not kept.
	@Test
	public void loginWithoutRememberKeepsNoPassword() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		((CheckBox) c.get().findViewById(R.id.auto_save_password)).setChecked(false);
		setText(c.get(), R.id.et_account, phone);
		setText(c.get(), R.id.et_password, "123456");
		click(c.get(), "登录");
		assertEquals(MainActivity.class, follow(c.get(), MainActivity.class, 10000).getClass());
		// The default "x" makes the check tell a missing key from one written as empty: only a
		// stored "" passes.
		assertEquals("", PreferenceUtils.getPrefString(app, "ser_password", "x"));
		c.pause().stop().destroy();
	}

	// The three-failure rule: the server's message each time, then the image code appears and is required.
	@Test
	public void threeWrongPasswordsBringTheImageCode() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		setText(login, R.id.et_account, phone);
		setText(login, R.id.et_password, "111111");
		// The image-code row must stay hidden through the first three failures and appear only
		// after the third.
		View codeRow = login.findViewById(R.id.layout_input_code);
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.GONE, codeRow.getVisibility());
			// Both shadows are reset before each attempt so shows() sees this attempt's message
			// and not the one left by the previous attempt.
			ShadowToast.reset();
			ShadowDialog.reset();
			click(login, "登录");
			assertTrue(waitUntil(() -> shows("手机号或密码错误"), 5000));
		}
		assertEquals(View.VISIBLE, codeRow.getVisibility());
		// The code image is loaded asynchronously and set as the view's background, so the test
		// waits for a background to exist.
		assertTrue(waitUntil(() -> ((ImageView) login.findViewById(R.id.code)).getBackground() != null, 5000));
		setText(login, R.id.et_password, "123456");
		click(login, "登录");
		// With the right password but an empty code, the login is refused before the server is
		// asked, so no wait is needed.
		assertTrue(shows("验证码不能为空"));
		// The code the server issued is kept so the next step can prove that a wrong entry makes
		// the server issue a new one.
		String shownCode = server.getImageCode();
		setText(login, R.id.et_code, "!!!!");
		click(login, "登录");
		assertTrue(waitUntil(() -> shows("图形验证码错误") && !shownCode.equals(server.getImageCode()), 5000));
		// The server's current code, which replaced the one the wrong entry spent, is typed in.
		setText(login, R.id.et_code, server.getImageCode());
		click(login, "登录");
		assertEquals(MainActivity.class, follow(login, MainActivity.class, 10000).getClass());
		c.pause().stop().destroy();
	}

	@Test
	public void smsCodeLoginRunsTimerAndRefusesWrongCode() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		// Switching to SMS login must reveal the row holding the get-code button.
		login.findViewById(R.id.tv_login_sms).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.rl_getsmscode).getVisibility());
		setText(login, R.id.et_account, phone);
		TextView getCode = (TextView) login.findViewById(R.id.btn_getcode);
		getCode.performClick();
		// While the countdown runs, the button text is digits followed by the seconds suffix and
		// the button cannot be clicked.
		assertTrue("30 s timer counts down", waitUntil(() -> getCode.getText().toString().matches("\\d+秒"), 5000));
		assertFalse(getCode.isClickable());
		String code = server.getSmsCode(phone);
		// A wrong code that surely differs from the real one: if the server sent "000000" the test
		// types "111111", otherwise "000000".
		setText(login, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
		click(login, "登录");
		assertTrue(waitUntil(() -> shows("短信验证码错误"), 5000));
		setText(login, R.id.et_sms_code, code);
		click(login, "登录");
		assertEquals(MainActivity.class, follow(login, MainActivity.class, 10000).getClass());
		// After an SMS login, the session's phone is the one the code was sent to.
		assertEquals(phone, AppSession.getServnumber());
		c.pause().stop().destroy();
	}

	@Test
	public void qqLoginEndsInNotInstalledMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No QQ is installed in the test environment, so the click ends in the SDK's error message
		// and starts no activity.
		click(login, "QQ登录");
		assertTrue(shows("onError: QQ is not installed on this phone"));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void wechatLoginEndsInWechatsFailedAnswer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "微信登录");
		// The WeChat button opens WXEntryActivity within 2 s; it reports the failure and leaves
		// WX_RESPONSE_DATA empty.
		Activity entry = follow(login, WXEntryActivity.class, 2000);
		assertEquals(WXEntryActivity.class, entry.getClass());
		assertTrue(shows("未知错误"));
		assertEquals("", WXEntryActivity.WX_RESPONSE_DATA);
	}

	@Test
	public void registerCreatesUserAndComesBackLoggedIn() throws Exception {
		String phone = newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = openRegister(login);
		fillRegister(register, phone, "abcdef", true);
		click(register, "注册");
		// A successful registration sets RESULT_OK and finishes the register screen.
		assertTrue(waitUntil(() -> shadowOf(register).getResultCode() == Activity.RESULT_OK, 5000));
		assertTrue(register.isFinishing());
		// Robolectric does not pass results between separately built activities, so the register
		// screen's result is handed to the login screen by hand, with the intent openRegister left
		// queued.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(register).getResultIntent());
		assertEquals(MainActivity.class, follow(login, MainActivity.class, 10000).getClass());
		assertEquals(phone, UserDataUtil.getUserDB().getUserInfo().getTagset().getServnum());
		// Logging in again with the new credentials through the app's request gives the same user
		// id the session now holds.
		assertEquals(AppSession.getUserid(), ((UserLoginResp) call(loginReq(phone, "abcdef"), UserLoginResp.class)).getTagset().getUserid());
	}

	@Test
	public void registerRefusesEmptyFieldTakenPhoneAndWrongCode() throws Exception {
		String taken = newPhone();
		register(taken, "123456");
		RegisterActivity register = openRegister(Robolectric.buildActivity(LoginActivity.class).setup().get());
		// Phone and password without a code: refused at once with the enter-code message, before
		// any request.
		setText(register, R.id.et_account, newPhone());
		setText(register, R.id.et_password, "123456");
		click(register, "注册");
		assertTrue(shows("请输入验证码！"));
		// A phone that is already registered with a correct SMS code is refused by the server.
		fillRegister(register, taken, "123456", true);
		click(register, "注册");
		assertTrue(waitUntil(() -> shows("该手机号已注册"), 5000));
		// A new phone with a wrong SMS code is refused too, and the screen stays open.
		fillRegister(register, newPhone(), "123456", false);
		click(register, "注册");
		assertTrue(waitUntil(() -> shows("短信验证码错误"), 5000));
		assertFalse(register.isFinishing());
	}

	@Test
	public void logoutTellsServerClearsUserAndShowsLogin() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		MainActivity main = loginToMain(phone, "123456");
		// Tab index 3 holds the logout button; the wait also needs the chat connection up, so
		// logout runs from a connected state.
		main.getTabLayout().getChildAt(3).performClick();
		assertTrue(waitUntil(() -> main.findViewById(R.id.btn_logout) != null && chatService.get().isAuthenticated(), 10000));
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class, follow(main, LoginActivity.class, 5000).getClass());
		// Logout must drop the chat connection, delete the local user and clear the saved account.
		assertTrue(waitUntil(() -> !chatService.get().isAuthenticated(), 5000));
		assertNull(UserDataUtil.getUserDB().getUserInfo());
		assertEquals("", PreferenceUtils.getPrefString(app, "ser_account", ""));
		// once the logout request is through, the old token opens nothing on the server
		QueryUserInfoReq req = new QueryUserInfoReq();
		req.setTagset(new QueryUserInfoReq.Tagset());
		// The server may still be handling the logout, so the query is sent up to 20 times, each
		// followed by up to 500 ms of waiting, and the loop stops as soon as the expired-login
		// message shows.
		for (int i = 0; i < 20 && !shows("登录已失效，请重新登录"); i++) {
			send(req, QueryUserInfoResp.class);
			waitUntil(() -> shows("登录已失效，请重新登录"), 500);
		}
		assertTrue(shows("登录已失效，请重新登录"));
	}

	@Test
	public void changePasswordOnServer() throws Exception {
		String phone = newPhone();
		// The user is saved locally so the settings screen has a logged-in user to change the
		// password for.
		UserDataUtil.getUserDB().saveUser(register(phone, "123456"));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.fev_changepsw).performClick();
		Activity modify = follow(settings, ModifyPswActivity.class, 2000);
		setText(modify, R.id.et_old_password, "123456");
		setText(modify, R.id.et_new_password, "654321");
		modify.findViewById(R.id.btn_modify).performClick();
		assertTrue(waitUntil(() -> shows("密码修改成功"), 5000));
		assertTrue(modify.isFinishing());
		// The new password logs in through the app's request.
		assertNotNull(call(loginReq(phone, "654321"), UserLoginResp.class));
		// send returns at once; its second slot is filled with the server's error message when the
		// reply comes, so the test waits for that slot and then compares it.
		Object[] refused = send(loginReq(phone, "123456"), UserLoginResp.class);
		assertTrue(waitUntil(() -> refused[1] != null, 5000));
		assertEquals("手机号或密码错误", refused[1]);
	}

	// Changing the phone (a first bind needs a user without a phone, which the stand-in never has)
	@Test
	public void changePhoneUpdatesServerSessionAndLocalUser() throws Exception {
		String phone = newPhone(), newPhone = newPhone();
		UserDataUtil.getUserDB().saveUser(register(phone, "123456"));
		// "fromtype" "bind" opens the screen in the mode the existing comment describes, where no
		// password row is shown.
		Intent intent = new Intent(app, BindTelActivity.class).putExtra("fromtype", "bind");
		BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class, intent).setup().get();
		assertEquals(View.GONE, bind.findViewById(R.id.rl_input_pwssword).getVisibility());
		setText(bind, R.id.et_account, newPhone);
		bind.findViewById(R.id.btn_random).performClick();
		// The SMS code for the new phone exists on the server only after the get-code request has
		// gone through.
		assertTrue(waitUntil(() -> server.getSmsCode(newPhone) != null, 5000));
		setText(bind, R.id.et_random, server.getSmsCode(newPhone));
		bind.findViewById(R.id.btn_ok).performClick();
		assertTrue(waitUntil(() -> shadowOf(bind).getResultCode() == Activity.RESULT_OK, 5000));
		// The new phone has to reach four places: the screen's result, the session, the local user
		// and the "ser_account" preference.
		assertEquals(newPhone, shadowOf(bind).getResultIntent().getStringExtra("tel"));
		assertEquals(newPhone, AppSession.getServnumber());
		assertEquals(newPhone, UserDataUtil.getUserDB().getUserInfo().getTagset().getServnum());
		assertEquals(newPhone, PreferenceUtils.getPrefString(app, "ser_account", ""));
		// On the server the password now goes with the new phone, and the old phone is refused.
		assertNotNull(call(loginReq(newPhone, "123456"), UserLoginResp.class));
		Object[] refused = send(loginReq(phone, "123456"), UserLoginResp.class);
		assertTrue(waitUntil(() -> refused[1] != null, 5000));
		assertEquals("手机号或密码错误", refused[1]);
	}

	// The server rejects the token (the account logged in on another phone): MainActivity logs out to LoginActivity.
	@Test
	public void rejectedTokenReloginsThroughMain() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		setText(c.get(), R.id.et_account, phone);
		setText(c.get(), R.id.et_password, "123456");
		click(c.get(), "登录");
		// The test waits for the login screen to finish instead of using follow, so MainActivity's
		// intent stays queued for building main below.
		assertTrue(waitUntil(() -> c.get().isFinishing(), 10000));
		c.pause().stop().destroy();
		// Logging in from another device replaces this app's token, so main's first requests are
		// rejected.
		loginElsewhere(phone, "123456");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup();
		// awaitStarted drops every other started activity until one carries the re-login action.
		Intent relogin = awaitStarted(i -> RELOGIN.equals(i.getAction()), 10000);
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
		// Robolectric does not route the intent, so it is delivered to main as a new intent after
		// the check that it resolves to MainActivity.
		main.newIntent(relogin);
		// Handling re-login must start LoginActivity, finish main and clear the saved password.
		Intent next = awaitStarted(i -> i.getComponent() != null, 5000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.get().isFinishing());
		assertEquals("", PreferenceUtils.getPrefString(app, "ser_password", "x"));
	}

	// ---- helpers

	private MainActivity loginToMain(String phone, String password) throws InterruptedException {
		// Logs in through the screen with "remember me" left as the layout sets it, then tears the
		// login controller down and returns the MainActivity that follow produced.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		setText(c.get(), R.id.et_account, phone);
		setText(c.get(), R.id.et_password, password);
		click(c.get(), "登录");
		Activity shown = follow(c.get(), MainActivity.class, 10000);
		assertEquals(MainActivity.class, shown.getClass());
		c.pause().stop().destroy();
		return (MainActivity) shown;
	}

	private RegisterActivity openRegister(LoginActivity login) {
		click(login, "注册");
		// peek leaves the for-result intent queued so the caller can later take it with
		// getNextStartedActivityForResult and feed back the result.
		Intent next = shadowOf(login).peekNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	/** Phone and password, then "获取验证码" and the code the SMS brought (or a wrong one). */
	private void fillRegister(RegisterActivity register, String phone, String password, boolean rightCode) throws InterruptedException {
		setText(register, R.id.et_account, phone);
		setText(register, R.id.et_password, password);
		register.findViewById(R.id.btn_getcode).performClick();
		// The SMS code is read from the server only after the get-code request has reached it.
		assertTrue(waitUntil(() -> server.getSmsCode(phone) != null, 5000));
		String code = server.getSmsCode(phone);
		// Same rule as in the SMS test: a wrong code is "111111" when the real one is "000000",
		// otherwise "000000".
		setText(register, R.id.et_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
	}

	private static UserLoginReq loginReq(String phone, String password) {
		UserLoginReq req = new UserLoginReq();
		UserLoginReq.Tagset tags = new UserLoginReq.Tagset();
		// The login type "10" is the same value loginElsewhere sends; the password stays plain
		// because this request is handed to call or send.
		tags.setLogintype("10");
		tags.setServnum(phone);
		tags.setPassword(password);
		req.setTagset(tags);
		return req;
	}

	/** Another phone logs in to the same account, straight to the server (this app's token is replaced). */
	private void loginElsewhere(String phone, String password) throws Exception {
		// loginElsewhere builds the request body itself, so it encrypts the password itself, and
		// the uid "other-phone" marks a different device.
		String json = "{\"request_body\":{\"userloginreq\":{\"tagset\":{\"logintype\":\"10\",\"servnum\":\"" + phone
				+ "\",\"password\":\"" + EncryptInterface.desEncryptData(password) + "\"}}},"
				+ "\"request_head\":{\"process_code\":\"userlogin\",\"uid\":\"other-phone\"}}";
		// Writing to the output makes HttpURLConnection send a POST; the body is a form field
		// "data" that holds the URL-encoded JSON.
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/crm").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		// Reading the reply completes the exchange, and retcode "0" shows the other login was
		// accepted.
		assertTrue(new String(conn.getInputStream().readAllBytes(), "UTF-8").contains("\"retcode\":\"0\""));
	}

	/**
	 * The condition awaitStarted checks each started intent against.
	 */
	private interface IntentTest {
		boolean matches(Intent intent);
	}

	/** Runs the looper until an activity start matching the test is seen (others are dropped). */
	private Intent awaitStarted(IntentTest test, long millis) throws InterruptedException {
		// A one-slot array lets the lambda hand the intent it found back to this method.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Started activities are taken off the application's queue one by one; those that do
			// not match are discarded, and taking stops once one matches.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
				if (test.matches(i)) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, millis);
		// Fails the test when nothing matched within millis.
		assertNotNull(found[0]);
		return found[0];
	}

	private void savePrefs(String... kv) {
		// Arguments come in key and value pairs: ("ser_account", phone) writes one preference, and
		// an odd count runs past the array end.
		for (int i = 0; i < kv.length; i += 2) {
			PreferenceUtils.setPrefString(app, kv[i], kv[i + 1]);
		}
	}

	private static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing this text (buttons without an id are found as a person finds them). */
	private static void click(Activity activity, String label) {
		// The search starts at the window's decor view, so any clickable view on the screen can be
		// reached.
		View view = find(activity.getWindow().getDecorView(), label);
		assertNotNull("no view shows " + label, view);
		view.performClick();
	}

	private static View find(View view, String label) {
		// Depth first in child order: the first clickable TextView (Buttons included) whose whole
		// text equals the label wins, and views that are not clickable are passed over.
		if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the latest toast, or the latest dialog (the app's error "toast" is a DialogCustom), shows this message. */
	private static boolean shows(String message) {
		// Only the latest toast and the latest dialog are checked, which is why tests reset the
		// shadows between attempts; a toast matches by its text or by the texts inside a custom
		// view.
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && (message.equals(ShadowToast.getTextOfLatestToast())
				|| toast.getView() != null && AppLauncher.visibleTexts(toast.getView()).contains(message))) {
			return true;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && AppLauncher.visibleTexts(dialog.getWindow().getDecorView()).contains(message);
	}
}
