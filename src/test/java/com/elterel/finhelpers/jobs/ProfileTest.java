/*
 * Runs the profile and settings screens reached from MainActivity's personal tab against the test
 * server, then checks the rules behind them: dictionary reload on a data version change, privacy
 * flags and the upgrade download. Each test first signs in a freshly registered user through
 * signIn, which stores the user id in uid. The helpers that query or change the server (userInfo,
 * setAge, consult) and several assertions read that id. Screens are opened by clicking a view and
 * following the started activity, and results travel back by hand through returnResult.
 * UpgradeHelper is shared through getInstance, so it is reset before each test and awaited after
 * it.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.setting.AboutActivity;
import com.elterel.finhelpers.activity.setting.BusinessCardActivity;
import com.elterel.finhelpers.activity.setting.ChooseActivity;
import com.elterel.finhelpers.activity.setting.FeedBackActivity;
import com.elterel.finhelpers.activity.setting.ModifyCertActivity;
import com.elterel.finhelpers.activity.setting.ModifyNameActivity;
import com.elterel.finhelpers.activity.setting.ModifyNickNameActivity;
import com.elterel.finhelpers.activity.setting.MyFinHelpersActivity;
import com.elterel.finhelpers.activity.setting.PrivacySettingActivity;
import com.elterel.finhelpers.activity.setting.SettingActivity;
import com.elterel.finhelpers.activity.setting.UserInfoActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.business.upgrade.UpgradeHelper;
import com.elterel.finhelpers.base.client.common.download.DownLoadService;
import com.elterel.finhelpers.base.client.common.download.DownloadReceiver;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseCutImageActivity;
import com.elterel.finhelpers.base.client.common.photos.activity.BaseImageDirectoryActivity;
import com.elterel.finhelpers.base.client.common.widget.SlideButton;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.exception.ExceptionUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.FollowReq;
import com.elterel.finhelpers.meta.req.ModifyUserInfoReq;
import com.elterel.finhelpers.meta.req.QueryUserInfoReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.resp.QueryUserInfoResp;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The profile and settings jobs from MainActivity's personal tab, with the upgrade, against the stand-in,
 * then the rules: dictionary sync on a data version change, privacy flags, upgrade version compare.
 */
public class ProfileTest extends StandInTest {

	/**
	 * Id of the user signed in by the current test; signIn must run before userInfo, setAge,
	 * consult or any assertion that compares against it.
	 */
	private String uid;

	/**
	 * UpgradeHelper is reached through getInstance, so its state carries between tests unless init
	 * runs before each one.
	 */
	@Before
	public void freshUpgradeCheck() {
		UpgradeHelper.getInstance().init();
	}

	/** Lets the screens' upgrade checks end here, not in the next test. */
	@After
	public void upgradeChecksDone() throws InterruptedException {
		// Waits at most 5000 ms for isChecking to turn false; the result is ignored, so a check
		// still running after that time does not fail this test.
		waitUntil(() -> !UpgradeHelper.getInstance().isChecking(), 5000);
	}

	// ---- edit profile ----

	@Test
	public void editProfileFieldsOnTheServer() throws Exception {
		signIn();
		UserInfoActivity info = (UserInfoActivity) open(personalTab(), R.id.iv_arraw, UserInfoActivity.class);
		// Gives the info screen a second on the looper before any field is edited.
		pause(1000);

		Activity nick = open(info, R.id.fev_nickname, ModifyNickNameActivity.class);
		fev(nick, R.id.fev_name).setText("小明");
		nick.findViewById(R.id.btn_title_right).performClick();
		returnResult(nick, info);
		Activity gender = open(info, R.id.fev_sex, ChooseActivity.class);
		ListView list = find(gender.getWindow().getDecorView(), ListView.class);
		list.performItemClick(null, 2, 0); // 女 (item 2, after the list header)
		returnResult(gender, info);
		Activity name = open(info, R.id.fev_name, ModifyNameActivity.class);
		fev(name, R.id.fev_name).setText("张三");
		name.findViewById(R.id.btn_title_right).performClick();
		returnResult(name, info);
		Activity cert = open(info, R.id.fev_cert, ModifyCertActivity.class);
		fev(cert, R.id.fev_name).setText("1234567");
		cert.findViewById(R.id.btn_title_right).performClick();
		returnResult(cert, info);

		// Real name and cert number are polled from the server through eventually, for up to 8 s;
		// nickname and gender are then read once from a single userInfo call.
		assertTrue(eventually(() -> "张三".equals(userInfo().getRealname())));
		assertTrue(eventually(() -> "1234567".equals(userInfo().getCertno())));
		QueryUserInfoResp.Tagset t = userInfo();
		assertEquals("小明", t.getNickname());
		// Gender "2" comes from clicking list position 2 in the chooser, which sits after the list
		// header.
		assertEquals("2", t.getGender());
		assertEquals("小明", AppSession.getUserTagset().getNickname());
	}

	@Test
	public void avatarFromCameraAndFromGallery() throws Exception {
		signIn();
		UserInfoActivity info = (UserInfoActivity) open(personalTab(), R.id.iv_arraw, UserInfoActivity.class);
		pause(1000);

		// camera: the camera app writes its shot to the EXTRA_OUTPUT file it was handed
		info.findViewById(R.id.rl_photo).performClick();
		// Position 0 of the popup list is the camera choice and position 1 is the gallery choice.
		chooseInPopup(0);
		Intent shot = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The output Uri is the file the screen expects the shot in, so the test writes a JPEG
		// there before delivering the result.
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()), 0xFF3366CC);
		// The result carries null data because the picture is already at EXTRA_OUTPUT.
		shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
		cutAndReturn(follow(info, BaseCutImageActivity.class, 3000), info);
		assertTrue(eventually(() -> !userInfo().getHeadpic().isEmpty()));
		String first = userInfo().getHeadpic();
		// The stored head picture id is downloaded from the server's attach endpoint and checked
		// for JPEG start bytes.
		assertTrue(isJpeg(attachment(first)));
		assertEquals(first, AppSession.getUserTagset().getHeadpic());

		// gallery: the media store lists one picture
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/p1.jpg");
		// Writes the picture before mediaStore registers the provider, so the row the provider
		// returns points at an existing file.
		writeJpeg(picture, 0xFF22AA44);
		mediaStore(picture);
		info.findViewById(R.id.rl_photo).performClick();
		chooseInPopup(1);
		BaseImageDirectoryActivity gallery = (BaseImageDirectoryActivity) follow(info, BaseImageDirectoryActivity.class, 3000);
		pickPicture(gallery, 0);
		cutAndReturn(follow(gallery, BaseCutImageActivity.class, 3000), gallery);
		// The gallery is returned to the info screen only after the crop screen has handed its
		// result to the gallery.
		returnResult(gallery, info);
		assertTrue(eventually(() -> !first.equals(userInfo().getHeadpic())));
		assertTrue(isJpeg(attachment(userInfo().getHeadpic())));
	}

	// ---- card and privacy, share, statistics ----

	@Test
	public void shareAppHandsTheDictionaryLinkToWeChatAndQQ() throws Exception {
		signIn();
		MainActivity main = personalTab();
		// Waits up to 5000 ms until the SHARE_LINK_FHAPP item with code "1" is in the local
		// dictionary.
		assertTrue(waitUntil(() -> !DictitemDataUtil.getDictitem().getItemname("SHARE_LINK_FHAPP", "1").isEmpty(), 5000));
		pause(1000); // the tab's card query
		main.findViewById(R.id.fev_share).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View wechat = dialog.findViewById(R.id.btn_share_wechat);
		List<BaseReq> sent = new ArrayList<BaseReq>();
		Object share = shadowOf(wechat).getOnClickListener();
		// Swaps the click listener's wxApi field for a recording IWXAPI, so sendReq appends the
		// request to the list instead of sending it.
		setField(share, "wxApi", recordingWeChat(sent));
		wechat.performClick();

		// get(0) throws if the click sent no request.
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.title.endsWith("邀请您下载#金融帮#"));
		// The share URL ends in "&channel=" with nothing after it, and carries the signed-in
		// user's id.
		assertEquals(server.baseUrl() + "/page/app?userid=" + uid + "&channel=", getField(share, "url"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		dialog.findViewById(R.id.btn_share_qq).performClick(); // QQ stand-in: not installed, no crash
	}

	@Test
	public void statisticsCountTheServersData() throws Exception {
		// A second user, registered before signIn, becomes the one the signed-in user follows.
		String followed = register(newPhone(), "123456").getTagset().getUserid();
		signIn();
		consult("第一个问题");
		consult("第二个问题");
		FollowReq follow = new FollowReq();
		FollowReq.Tagset f = new FollowReq.Tagset();
		f.setUserid(uid);
		f.setFolloweduserid(followed);
		f.setFollowaction("1");
		follow.setTagset(f);
		// A null response class is passed because only the server-side effect of the follow is
		// checked.
		call(follow, null);

		Activity stats = open(personalTab(), R.id.fev_myinfo, MyFinHelpersActivity.class);
		// Polls up to 5000 ms until the question count shows the two consultations just sent.
		assertTrue(waitUntil(() -> "2".equals(fev(stats, R.id.fev_question_num).getText()), 5000));
		assertEquals("1", fev(stats, R.id.fev_answer_num).getText()); // a consulter sees whom he follows here
		assertEquals("0", fev(stats, R.id.fev_followme_num).getText());
	}

	// ---- feedback ----

	@Test
	public void feedbackWithAPictureIsStored() throws Exception {
		signIn();
		FeedBackActivity feedback = (FeedBackActivity) open(personalTab(), R.id.fev_feedback, FeedBackActivity.class);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Screens/s1.jpg");
		writeJpeg(picture, 0xFFAA2222);
		mediaStore(picture);
		GridView gv = find(feedback.getWindow().getDecorView(), GridView.class);
		gv.performItemClick(null, 0, 0); // the add tile
		BaseImageDirectoryActivity gallery = (BaseImageDirectoryActivity) follow(feedback, BaseImageDirectoryActivity.class, 3000);
		pickPicture(gallery, 0);
		button(gallery, "确定").performClick();
		returnResult(gallery, feedback);
		// Waits up to 8000 ms for a text view in the feedback screen to read exactly "100%".
		assertTrue(waitUntil(() -> texts(feedback.getWindow().getDecorView()).contains("100%"), 8000));

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("页面太慢");
		((EditText) feedback.findViewById(R.id.et_link)).setText("13900000000");
		feedback.findViewById(R.id.btn_title_right).performClick();
		assertTrue(waitUntil(feedback::isFinishing, 5000));
		// Reads the last stored feedback entry, so entries left by earlier tests do not matter.
		Map<String, String> stored = server.getFeedback().get(server.getFeedback().size() - 1);
		assertEquals("页面太慢", stored.get("content"));
		assertEquals("13900000000", stored.get("contact"));
		assertEquals(uid, stored.get("userid"));
		// The stored attachment must match the picture file byte for byte.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), attachment(stored.get("attchmentid")));
	}

	// ---- upgrade, settings, crash log ----

	@Test
	public void upgradeDownloadsThePackageAndInstallsIt() throws Exception {
		signIn();
		SettingActivity setting = (SettingActivity) open(personalTab(), R.id.fev_setting, SettingActivity.class);
		// The server offers version 2 only inside the try; finally puts it back to 1 even when the
		// dialog never appears, so later tests do not see an upgrade.
		server.setUpgradeVersion(2);
		try {
			setting.findViewById(R.id.fev_upgrade).performClick();
			assertTrue(waitUntil(() -> dialogWith("版本 2") != null, 5000));
			dialogWith("版本 2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} finally {
			server.setUpgradeVersion(1);
		}
		Intent start; // the host creates the service the app started and hands it the intent
		// Skips any other started services until the DownLoadService intent comes up.
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!DownLoadService.class.getName().equals(start.getComponent().getClassName()));
		assertEquals("start", start.getAction());
		// Flags 0 and start id 1 hand the captured intent to the service as a started command.
		Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
		// A one-element array lets the lambda store the intent it finds, since a captured local
		// must stay effectively final.
		Intent[] install = new Intent[1];
		assertTrue(waitUntil(() -> (install[0] = shadowOf(setting).getNextStartedActivity()) != null, 8000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must hold exactly the package text the server sends, read as UTF-8.
		assertEquals("stand-in package\n", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
		boolean broadcast = false; // for DownloadReceiver
		// ORs over every broadcast sent, so a single ACTION_COMPLETE carrying the install path is
		// enough.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= DownloadReceiver.ACTION_COMPLETE.equals(sent.getAction())
					&& install[0].getData().getPath().equals(sent.getStringExtra(DownloadReceiver.EXTRA_COMPLETE_PATH));
		}
		assertTrue(broadcast);
	}

	@Test
	public void settingsClearCacheAboutAndPush() throws Exception {
		signIn();
		// The cached file is written before the settings screen opens, and the clear-cache
		// confirmation must delete it.
		File cached = new File(FileUtil.DOWN_PATH + "old.jpg");
		writeJpeg(cached, 0xFF000000);
		SettingActivity setting = (SettingActivity) open(personalTab(), R.id.fev_setting, SettingActivity.class);

		setting.findViewById(R.id.fev_clear).performClick();
		dialogWith("是否确认清理缓存？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(cached.exists());
		assertTrue(toast().startsWith("共清理"));

		setting.findViewById(R.id.fev_news).performClick();
		assertEquals("该功能尚未完善", ShadowToast.getTextOfLatestToast());

		Activity about = open(setting, R.id.fev_about, AboutActivity.class);
		assertEquals("1.0.beta", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void crashLogIsSentOnNextStart() throws Exception {
		signIn();
		// Records a NullPointerException the same way the crash handler does, which must leave
		// exactly one log file.
		new ExceptionUtil().e(new NullPointerException()); // what the app's crash handler records
		File[] logs = new File(ExceptionUtil.EXCRPTION_PATH).listFiles();
		assertEquals(1, logs.length);
		// Starting MainActivity again is what raises the log upload dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		dialogWith("错误日志上传").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitUntil(() -> !logs[0].exists(), 5000));
		assertEquals("反馈成功", toast());
		// After the upload succeeds, the hasException flag must be reset to false.
		assertFalse(SysSharePres.getInstance().getBoolean("hasException"));
	}

	// ---- rules ----

	@Test
	public void dictionaryIsReloadedOnlyWhenTheDataVersionChanges() throws Exception {
		signIn();
		Application app = RuntimeEnvironment.getApplication();
		// With the local data version equal to the server's and the dictionary emptied, the next
		// start must not reload, so GENDER stays empty.
		PreferenceUtils.setPrefInt(app, "DATAVERSION", 1); // same as the server's
		DictitemDataUtil.getDictitem().deleteDictiems();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the start's upgrade check to finish, then gives the looper another second
		// before checking that nothing was reloaded.
		assertTrue(waitUntil(() -> !UpgradeHelper.getInstance().isChecking(), 5000));
		pause(1000);
		assertTrue(DictitemDataUtil.getDictitem().getDictiemsByDictcode("GENDER").isEmpty());

		// Raising the server version to 5 must make the next start store 5 and reload the
		// dictionary; finally restores 1 for later tests.
		server.setDataVersion(5);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(waitUntil(() -> PreferenceUtils.getPrefInt(app, "DATAVERSION", 0) == 5, 5000));
		} finally {
			server.setDataVersion(1);
		}
		assertEquals("女", DictitemDataUtil.getDictitem().getItemname("GENDER", "2"));
	}

	@Test
	public void privacySwitchesShowTheCardsFlags() throws Exception {
		signIn();
		// Sets the age code on the server before the card opens, so the card shows the range label
		// asserted below.
		setAge("3");
		BusinessCardActivity card = (BusinessCardActivity) open(personalTab(), R.id.fev_bussinesscard, BusinessCardActivity.class);
		assertTrue(waitUntil(() -> card.findViewById(R.id.btn_privay) != null, 5000));
		assertTrue(texts(card.getWindow().getDecorView()).contains("30-40岁"));
		// Turning the phone rebuilds the card from its saved state.
		ActivityController<BusinessCardActivity> turned = Robolectric.buildActivity(BusinessCardActivity.class, card.getIntent()).setup();
		assertTrue(waitUntil(() -> texts(turned.get().getWindow().getDecorView()).contains("30-40岁"), 5000));
		assertTrue(texts(turned.recreate().get().getWindow().getDecorView()).contains("30-40岁"));
		PrivacySettingActivity c = (PrivacySettingActivity) open(card, R.id.btn_privay, PrivacySettingActivity.class);
		// This wait result is ignored; the list assertions that follow fail if the rows never
		// arrive.
		waitUntil(() -> texts(c.getWindow().getDecorView()).contains("年龄"), 5000);
		List<String> shown = texts(c.getWindow().getDecorView());
		assertTrue(shown.contains("手机号码") && shown.contains("行业") && !shown.contains("电子邮箱"));
		// Without isServer the list shows phone and industry but not email; a checked switch
		// matches flag "1" and an unchecked one matches "2", as the inline notes say.
		assertTrue(switchOf(c, "手机号码").isChecked()); // "1": masked
		assertFalse(switchOf(c, "行业").isChecked()); // "2": shown

		// Copies the card's intent and adds isServer=true, which gives the list with email and
		// real name.
		Intent service = new Intent(c.getIntent()).putExtra("isServer", true);
		PrivacySettingActivity s = Robolectric.buildActivity(PrivacySettingActivity.class, service).setup().get();
		waitUntil(() -> texts(s.getWindow().getDecorView()).contains("电子邮箱"), 5000);
		assertTrue(switchOf(s, "电子邮箱").isChecked());
		assertFalse(switchOf(s, "真实姓名").isChecked());
		slide(switchOf(s, "电子邮箱"), false);
		// Gives the switch change 1.5 s to be saved before a fresh screen reads the flags back.
		pause(1500);
		PrivacySettingActivity again = Robolectric.buildActivity(PrivacySettingActivity.class, service).setup().get();
		waitUntil(() -> texts(again.getWindow().getDecorView()).contains("电子邮箱"), 5000);
		assertFalse(switchOf(again, "电子邮箱").isChecked());
	}

	// ---- helpers ----

	/** Logs a new user in as LoginActivity does on success. */
	private void signIn() throws Exception {
		// Registers a new phone each time, so each test gets its own user and server data.
		UserLoginResp resp = register(newPhone(), "123456");
		UserDataUtil.getUserDB().saveUser(resp);
		PermissionManager.initPermissions();
		uid = resp.getTagset().getUserid();
	}

	private MainActivity personalTab() throws Exception {
		// setCurrentTab(3) opens the personal tab; the method returns once fev_setting exists, or
		// fails after 5000 ms.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setCurrentTab(3);
		assertTrue(waitUntil(() -> main.findViewById(R.id.fev_setting) != null, 5000));
		return main;
	}

	private Activity open(Activity from, int id, Class<? extends Activity> target) throws Exception {
		from.findViewById(id).performClick();
		// Follows the activity started by the click for up to 5000 ms, and checks it is exactly
		// the target class.
		Activity shown = follow(from, target, 5000);
		assertEquals(target, shown.getClass());
		return shown;
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	private static void returnResult(Activity child, Activity parent) {
		// The child must already be finishing; its result code and result intent are delivered
		// with the child's own start intent as the request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private interface Check {
		boolean ok() throws Exception;
	}

	/** Runs the looper and asks the server again until the check holds (8 s at most). */
	private static boolean eventually(Check check) throws Exception {
		for (int i = 0; i < 16; i++) {
			pause(500);
			if (check.ok()) {
				return true;
			}
		}
		return false;
	}

	private static void pause(long ms) throws InterruptedException {
		// The check never holds, so the wait always lasts the full ms.
		waitUntil(() -> false, ms);
	}

	private static FromEditView fev(Activity a, int id) {
		return (FromEditView) a.findViewById(id);
	}

	private static void chooseInPopup(int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Builds the item view from the adapter so the click listener gets a real row; position
		// and id are both the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void cutAndReturn(Activity cut, Activity parent) throws Exception {
		assertEquals(BaseCutImageActivity.class, cut.getClass());
		// Draws the whole window once onto an ARGB_8888 bitmap the size of the screen, so onDraw
		// lays out the crop frame before confirming.
		View screen = cut.getWindow().getDecorView(); // drawn as on the phone: the crop frame is laid out in onDraw
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		button(cut, "确定").performClick();
		returnResult(cut, parent);
	}

	private static void pickPicture(BaseImageDirectoryActivity gallery, int position) throws Exception {
		ListView dirs = find(gallery.getWindow().getDecorView(), ListView.class);
		// Waits up to 5000 ms for the directory list to fill, opens its first directory, then
		// clicks the picture at the given grid position.
		assertTrue(waitUntil(() -> dirs.getAdapter() != null && dirs.getAdapter().getCount() > 0, 5000));
		dirs.performItemClick(null, 0, 0);
		GridView grid = find(gallery.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, position, position);
	}

	/** The media store as the gallery queries it: one external image. */
	private static void mediaStore(File picture) {
		ContentProvider media = new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(projection);
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
					// MatrixCursor.addRow throws unless the row has as many values as the
					// projection has columns, so the gallery's query must ask for exactly these
					// four columns; any other Uri gets an empty cursor.
					c.addRow(new Object[] {picture.getPath(), picture.getName(), "image/jpeg", "1"});
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		};
		// Registering under MediaStore.AUTHORITY makes the app's media queries reach this
		// provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	private static SlideButton switchOf(Activity a, String label) throws Exception {
		ListView list = find(a.getWindow().getDecorView(), ListView.class);
		// Only rows currently present as list children are searched; a label that is missing
		// throws AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.tv_name);
			if (name != null && label.equals(name.getText().toString())) {
				return (SlideButton) row.findViewById(R.id.sbn_save_name);
			}
		}
		throw new AssertionError("no switch " + label);
	}

	/** A finger slides the switch to the right (on) or left (off). */
	private static void slide(SlideButton b, boolean on) {
		long t = SystemClock.uptimeMillis();
		// Down at x=1, then up 50 ms later at x=10000 for on or x=0 for off.
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, on ? 10000 : 0, 1, 0));
	}

	private QueryUserInfoResp.Tagset userInfo() throws InterruptedException {
		QueryUserInfoReq req = new QueryUserInfoReq();
		QueryUserInfoReq.Tagset t = new QueryUserInfoReq.Tagset();
		t.setUserid(uid);
		req.setTagset(t);
		// The response is cast to QueryUserInfoResp; its tagset holds the server's current
		// profile.
		return ((QueryUserInfoResp) call(req, QueryUserInfoResp.class)).getTagset();
	}

	private void setAge(String age) throws InterruptedException {
		ModifyUserInfoReq req = new ModifyUserInfoReq();
		ModifyUserInfoReq.Tagset t = new ModifyUserInfoReq.Tagset();
		t.setUserid(uid);
		t.setAge(age);
		req.setTagset(t);
		call(req, null);
	}

	private void consult(String content) throws InterruptedException {
		SendConsultAtionReq req = new SendConsultAtionReq();
		SendConsultAtionReq.Tagset t = new SendConsultAtionReq.Tagset();
		t.setUserid(uid);
		t.setConsultarea("深圳");
		t.setConsultcontent(content);
		// Consult type "00" and an empty Crset are sent with each request.
		t.setConsulttype("00");
		req.setTagset(t);
		req.setCrset(new SendConsultAtionReq.Crset());
		call(req, SendConsultAtionResp.class);
	}

	private static IWXAPI recordingWeChat(List<BaseReq> sent) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Records each request; ArrayList.add always returns true, so every send reports
				// success.
				return sent.add(req);
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		// getDeclaredField searches only the object's own class, not superclasses, so an inherited
		// field throws NoSuchFieldException.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	private static Object getField(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static byte[] attachment(String id) throws Exception {
		// Fetches the attachment by id from the server and returns its full body.
		try (InputStream in = new URL(server.baseUrl() + "/attach?fileId=" + id).openStream()) {
			return in.readAllBytes();
		}
	}

	private static boolean isJpeg(byte[] b) {
		// A JPEG starts with bytes FF D8; masking with 0xFF turns the signed bytes into 0–255, and
		// at least three bytes are required.
		return b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
	}

	private static void writeJpeg(File file, int color) throws Exception {
		// Creates missing parent directories, then writes a 200×200 bitmap filled with one colour
		// at JPEG quality 90.
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The shown dialog that has the text, or null. */
	private static DialogCustom dialogWith(String text) {
		// Only showing DialogCustom instances count; their texts are joined with newlines before
		// the search.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof DialogCustom
					&& String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) {
				return (DialogCustom) d;
			}
		}
		return null;
	}

	private static Button button(Activity a, String text) {
		// Returns the first button in depth-first order whose text matches exactly.
		for (Button b : all(a.getWindow().getDecorView(), Button.class)) {
			if (text.equals(b.getText().toString())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static List<String> texts(View root) {
		List<String> r = new ArrayList<String>();
		// Collects texts in depth-first order, with a view before its children.
		for (TextView t : all(root, TextView.class)) {
			r.add(t.getText().toString());
		}
		return r;
	}

	private static <T extends View> T find(View root, Class<T> type) {
		List<T> found = all(root, type);
		// Fails with the type's simple name when no view matches; otherwise returns the first
		// match in depth-first order.
		assertNotNull(type.getSimpleName(), found.isEmpty() ? null : found.get(0));
		return found.get(0);
	}

	private static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> r = new ArrayList<T>();
		// Walks the tree recursively, adding the view itself before its children's matches.
		if (type.isInstance(v)) {
			r.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				r.addAll(all(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return r;
	}
}
