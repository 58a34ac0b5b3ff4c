/*
 * Drives adviser flows from MainActivity: applying for certification through the form and its
 * chooser screens, switching between the consulter and adviser roles, grabbing questions in the
 * hall, sending the first answer, and handling current services and history. The app's screens are
 * not linked by Robolectric, so the test builds each started screen itself with show, waits for
 * server replies with idle, and passes each finished screen's result back with returnTo, in the
 * order the app starts and closes them. Questions come from a consulter the test registers and who
 * asks through ask, and server state is read back with the app's request classes through call.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elterel.finhelpers.AppLauncher;
import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.AnswerActivity;
import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.setting.AssignUploadActivity;
import com.elterel.finhelpers.activity.setting.AssignedActivity;
import com.elterel.finhelpers.activity.setting.AssignedPreviewActivity;
import com.elterel.finhelpers.activity.setting.AssignedSuccessActivity;
import com.elterel.finhelpers.activity.setting.JobsChooseActivity;
import com.elterel.finhelpers.activity.setting.ModifyCertActivity;
import com.elterel.finhelpers.activity.setting.ModifyMailActivity;
import com.elterel.finhelpers.activity.setting.ModifyNameActivity;
import com.elterel.finhelpers.activity.setting.ModifyTelPhoneActivity;
import com.elterel.finhelpers.activity.setting.OrganizationChooseActivity;
import com.elterel.finhelpers.activity.setting.SubbranchActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.AnswerConsultationReq;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.req.QueryServicePartyInfoReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.AnswerConsultationResp;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryConsultForAnswerResp;
import com.elterel.finhelpers.meta.resp.QueryServicePartyInfoResp;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.smack.SmackImpl;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.RoleUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Adviser jobs from the main screen against the stand-in: certification, role switch, grabbing
 * questions, the first answer, current services with send back, and service history. Questions come from
 * a consulter the test registers and who asks through the app's own request.
 */
public class AdviserJobsTest extends StandInTest {

	/**
	 * One password serves every account in these tests, and both login helpers use it.
	 */
	private static final String PWD = "123456";

	@After
	public void approveAtOnceAgain() {
		// The certification test turns automatic approval off, so it is turned back on after every
		// test, even a failed one, and certify keeps being approved at once.
		server.setAutoApprove(true);
	}

	/** Personal tab → form with its choosers → badge photos → preview → submit; review, then approval. */
	@Test
	public void certificationIsAppliedForReviewedAndApproved() throws Exception {
		// Approval is held back so the under-review state can be seen before the test approves by
		// hand.
		server.setAutoApprove(false);
		String phone = newPhone();
		String userid = register(phone, PWD).getTagset().getUserid();
		ActivityController<MainActivity> mc = login(phone);
		MainActivity main = mc.get();
		// Tab 3 holds the certification row.
		main.setCurrentTab(3);
		idle();
		main.findViewById(R.id.fev_assigned).performClick();
		Intent toForm = started(main);
		// Main is paused and stopped as it would be under the form, and is brought back with
		// restart and resume once the chain has closed.
		mc.pause().stop();
		AssignedActivity form = show(toForm, AssignedActivity.class);
		idle();
		edit(form, R.id.fev_realname, ModifyNameActivity.class, "张三");
		edit(form, R.id.fev_cert, ModifyCertActivity.class, "12345");
		form.findViewById(R.id.fev_organization).performClick();
		Intent toOrg = started(form);
		OrganizationChooseActivity org = show(toOrg, OrganizationChooseActivity.class);
		idle();
		// Row 2 of the organization list sets the organization name checked at the end.
		tapRow(org, 2);
		Intent toBranch = started(org);
		SubbranchActivity branch = show(toBranch, SubbranchActivity.class);
		((EditText) branch.findViewById(R.id.tv_department)).setText("南山支行");
		titleRight(branch);
		returnTo(org, toBranch, branch);
		returnTo(form, toOrg, org);
		form.findViewById(R.id.fev_jobs).performClick();
		Intent toJobs = started(form);
		JobsChooseActivity jobs = show(toJobs, JobsChooseActivity.class);
		idle();
		// Row 2 of the jobs list sets the post name checked at the end.
		tapRow(jobs, 2);
		returnTo(form, toJobs, jobs);
		edit(form, R.id.fev_landline, ModifyTelPhoneActivity.class, "0755-12345678");
		edit(form, R.id.fev_mail, ModifyMailActivity.class, "zhang@bank.example");
		// Confirming the filled form opens the upload screen.
		titleRight(form);
		Intent toUpload = started(form);
		AssignUploadActivity upload = show(toUpload, AssignUploadActivity.class);
		// Two badge photos, front and back, go through the camera intent before the upload screen
		// moves on to the preview.
		takePhoto(upload, R.id.iv_plaquepositive);
		takePhoto(upload, R.id.iv_plaquenegative);
		titleRight(upload);
		Intent toPreview = started(upload);
		AssignedPreviewActivity preview = show(toPreview, AssignedPreviewActivity.class);
		titleRight(preview);
		Intent toDone = started(preview);
		AssignedSuccessActivity done = show(toDone, AssignedSuccessActivity.class);
		// Closing the success screen closes the chain: each screen must be finishing when its
		// result goes back, and last the form finishes.
		titleRight(done);
		returnTo(preview, toDone, done);
		returnTo(upload, toPreview, preview);
		returnTo(form, toUpload, upload);
		assertTrue(form.isFinishing());
		mc.restart().resume();

		QueryServicePartyInfoReq q = new QueryServicePartyInfoReq();
		QueryServicePartyInfoReq.Tagset qt = new QueryServicePartyInfoReq.Tagset();
		qt.setUserid(userid);
		q.setTagset(qt);
		QueryServicePartyInfoResp.Tagset stored = ((QueryServicePartyInfoResp) call(q, QueryServicePartyInfoResp.class)).getTagset();
		assertEquals("张三", stored.getRealname());
		assertEquals("12345", stored.getEmployeeid());
		assertEquals("中国建设银行", stored.getOrgname());
		assertEquals("南山支行", stored.getDepartment());
		assertEquals("客户经理", stored.getWorkpostname());
		assertEquals("0755-12345678", stored.getTelephone());
		assertEquals("zhang@bank.example", stored.getEmail());
		// The badge fields hold only digits, so both photos were uploaded and their ids sent with
		// the application.
		assertTrue("badge photos uploaded, ids sent: " + stored.getBadgepositive() + " " + stored.getBadgeopposite(),
				stored.getBadgepositive().matches("\\d+") && stored.getBadgeopposite().matches("\\d+"));

		// under review: the role button only informs
		main.findViewById(R.id.btn_title_left).performClick();
		// While under review, the role button only shows the review message and the role stays
		// consulter.
		assertTrue(dialogTexts().contains("您的信息正在审核中，先提几个问题去认识下其他银行吧！"));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(RoleUtil.isService());

		// approval: the stand-in sends it as chat from admin with event id -1; the row is written here as the
		// chat service writes a received message (the chat login is tested in ChatJobsTest)
		server.approveAdviser(userid);
		SmackImpl.addChatMessageToDB(main.getContentResolver(), 0, "admin@" + server.getDomain(), "您的顾问认证已通过", 0,
				System.currentTimeMillis(), "approval-" + userid, "-1", "");
		// Up to 5 s for the app to react to the inserted approval row by granting the change-role
		// permission.
		assertTrue("approval not taken", waitUntil(() -> PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE), 5000));
		main.findViewById(R.id.btn_title_left).performClick();
		idle();
		// After approval the role button switches to the service role, and the grab hall tab
		// shows.
		assertTrue(RoleUtil.isService());
		assertTrue(AppLauncher.visibleTexts(main.getWindow().getDecorView()).contains("抢单大厅"));
	}

	/** Uncertified, the role button offers certification; certified, it starts as adviser and flips the tabs and back. */
	@Test
	public void roleButtonOffersCertificationOrSwitches() throws Exception {
		String phone = newPhone();
		register(phone, PWD);
		MainActivity main = login(phone).get();
		main.findViewById(R.id.btn_title_left).performClick();
		// An uncertified user gets the certification offer; its positive button starts
		// AssignedActivity.
		assertTrue(dialogTexts().contains("对不起，您还未认证，是否进入认证界面？ "));
		((DialogCustom) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(AssignedActivity.class.getName(), started(main).getComponent().getClassName());

		String adviser = newPhone();
		register(adviser, PWD);
		// The second account is certified by request before it logs in, so its login starts in the
		// service role.
		certify();
		main = login(adviser).get();
		List<String> before = AppLauncher.visibleTexts(main.getWindow().getDecorView());
		assertTrue(RoleUtil.isService());
		assertTrue(before.contains("抢单大厅") && before.contains("我的服务") && before.contains("信用卡"));
		// Each press of the role button toggles the role and swaps the tab labels between the
		// adviser set and the consulter set.
		main.findViewById(R.id.btn_title_left).performClick();
		idle();
		List<String> after = AppLauncher.visibleTexts(main.getWindow().getDecorView());
		assertTrue(RoleUtil.isConsult());
		assertTrue(after.contains("首页") && after.contains("我的咨询"));
		main.findViewById(R.id.btn_title_left).performClick();
		idle();
		assertTrue(RoleUtil.isService());
		assertTrue(AppLauncher.visibleTexts(main.getWindow().getDecorView()).contains("抢单大厅"));
	}

	/**
	 * The grab hall lists open questions of the chosen types; grabbing makes the service and stores the
	 * event, and opens chat for a free question (nature 1) or the answer screen for one with details.
	 */
	@Test
	public void grabHallListsByTypeAndGrabsByNature() throws Exception {
		String consulter = register(newPhone(), PWD).getTagset().getUserid();
		// Type "00" without details opens chat when grabbed; type "01" with a card detail opens
		// the answer screen.
		String free = ask(consulter, "00", "信用卡年费怎么免？", false);
		String card = ask(consulter, "01", "想办一张白金卡", true);
		MainActivity main = adviserInService();
		ListView hall = view(main.findViewById(R.id.ll_main_container), ListView.class);
		// Rows are found by question id, because the hall also lists questions from other tests.
		assertTrue(row(hall, free) >= 0 && row(hall, card) >= 0);
		((CheckBox) main.findViewById(R.id.cb_consult_type_credit)).performClick();
		idle();
		assertTrue(row(hall, free) >= 0 && row(hall, card) < 0);
		for (int i = 0; i < hall.getAdapter().getCount() - hall.getHeaderViewsCount() - hall.getFooterViewsCount(); i++) {
			assertEquals("00", ((QueryConsultForAnswerResp.Crset.Consult) hall.getAdapter().getItem(hall.getHeaderViewsCount() + i)).getConsulttype());
		}

		grab(hall, row(hall, free));
		Intent chat = started(main);
		// Grabbing the free question opens chat at once with the question shown.
		ChatActivity chatShown = show(chat, ChatActivity.class); // the first answer's turn comes after 500 ms
		assertFalse(chatShown.isFinishing());
		assertEquals(View.GONE, chatShown.findViewById(R.id.ll_waiting_for_answer).getVisibility());
		assertTrue(AppLauncher.visibleTexts(chatShown.getWindow().getDecorView()).contains("信用卡年费怎么免？"));
		// The grab stores exactly one chat message and one event row for the question.
		assertEquals(1, count(ChatProvider.CONTENT_URI, "event_id = ? AND message = ?", free, "信用卡年费怎么免？"));
		assertEquals(1, count(ChatProvider.EVENT_URI, "event_id = ? AND description = ?", free, "信用卡年费怎么免？"));
		// The server records this adviser as the server of the question's first service.
		assertEquals(AppSession.getUserid(), detail(free).getCrset().getServicelist().get(0).getServuserid());

		((CheckBox) main.findViewById(R.id.cb_consult_type_credit)).performClick();
		idle();
		grab(hall, row(hall, card));
		assertEquals(AnswerActivity.class.getName(), started(main).getComponent().getClassName());
	}

	/** The answer screen shows the question and sends the answer through chat; the consulter sees it. */
	@Test
	public void firstAnswerReachesTheConsulter() throws Exception {
		String consulter = newPhone();
		String card = ask(register(consulter, PWD).getTagset().getUserid(), "01", "想办一张白金卡", true);
		MainActivity main = adviserInService();
		ListView hall = view(main.findViewById(R.id.ll_main_container), ListView.class);
		grab(hall, row(hall, card));
		Intent toAnswer = started(main);
		AnswerActivity answer = show(toAnswer, AnswerActivity.class);
		idle();
		assertTrue(AppLauncher.visibleTexts(answer.getWindow().getDecorView()).contains("想办一张白金卡"));
		((EditText) findAll(answer.getWindow().getDecorView(), EditText.class).get(0)).setText("推荐您办理白金信用卡");
		titleRight(answer);
		Intent toChat = started(answer);
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		show(toChat, ChatActivity.class);
		// Up to 10 rounds of idle, about 6 s, for the server to record the answer.
		for (int i = 0; i < 10 && answerSeen(card).isEmpty(); i++) {
			idle();
		}
		// The consulter logs in through the request only, then reads the answer from the
		// question's detail.
		login(consulter, UserLoginReq.class);
		assertEquals("推荐您办理白金信用卡", answerSeen(card));
	}

	/** Current services with unread counts, tap opens chat, send back returns the question; history lists it. */
	@Test
	public void currentServicesSendBackAndHistory() throws Exception {
		String consulterId = register(newPhone(), PWD).getTagset().getUserid();
		String free = ask(consulterId, "00", "房贷利率多少？", false);
		MainActivity main = adviserInService();
		// The grab is made by request with nature "1", and the reply gives the service id the chat
		// row below belongs to.
		AnswerConsultationReq grab = new AnswerConsultationReq();
		AnswerConsultationReq.Tagset gt = new AnswerConsultationReq.Tagset();
		gt.setConsulteventid(free);
		gt.setConsultuserid(consulterId);
		gt.setConsultnature("1");
		gt.setServuserid(AppSession.getUserid());
		grab.setTagset(gt);
		String service = ((AnswerConsultationResp) call(grab, AnswerConsultationResp.class)).getTagset().getServiceeventid();
		// An incoming message from the consulter tied to the question and the service gives the
		// current-services row one unread message.
		SmackImpl.addChatMessageToDB(main.getContentResolver(), 0, consulterId + "@" + server.getDomain(), "在吗？", 0,
				System.currentTimeMillis(), "m-" + service, free, service);
		idle();
		main.setCurrentTab(1);
		idle();
		ListView current = view(main.findViewById(R.id.ll_container), ListView.class);
		// Adapter counts include headers and footers, so those are subtracted to count data rows.
		assertEquals(1, current.getAdapter().getCount() - current.getHeaderViewsCount() - current.getFooterViewsCount());
		// The row view is built from the adapter so its unread badge and send-back button can be
		// reached.
		View row = current.getAdapter().getView(current.getHeaderViewsCount(), null, current);
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.tv_newmsgnum)).getText().toString());
		current.performItemClick(row, current.getHeaderViewsCount(), 0);
		assertEquals(ChatActivity.class.getName(), started(main).getComponent().getClassName());

		// After send back, the row leaves the current list and the server's service status becomes
		// "22".
		row.findViewById(R.id.tv_reback).performClick();
		assertTrue(waitUntil(() -> toast() != null && toast().contains("回退成功"), 5000));
		assertEquals(0, current.getAdapter().getCount() - current.getHeaderViewsCount() - current.getFooterViewsCount());
		assertEquals("22", detail(free).getCrset().getServicelist().get(0).getServicestatus());

		// The history tab lists the sent-back question.
		main.findViewById(R.id.ctv_history).performClick();
		idle();
		ListView history = view(main.findViewById(R.id.ll_container), ListView.class);
		assertEquals(1, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
		assertTrue(AppLauncher.visibleTexts(history).contains("房贷利率多少？"));
	}

	// ---- steps ----

	/** Logs in through the login screen and shows the main screen it opens. */
	private ActivityController<MainActivity> login(String phone) throws InterruptedException {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(PWD);
		// Every Button whose text is the login label is clicked; a later wait picks up the screen
		// the login starts.
		for (View v : findAll(login.getWindow().getDecorView(), Button.class)) {
			if ("登录".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		Intent next = started(login);
		c.pause().stop().destroy();
		// The login must lead to MainActivity, which is then built from that same intent and given
		// time to load.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return mc;
	}

	/** Logs in with the app's own request only (the consulter, to read what it sees). */
	private void login(String phone, Class<UserLoginReq> how) throws InterruptedException {
		// Reaches the server as this consulter through the request alone, opening no screen; the
		// reply is not used.
		UserLoginReq req = new UserLoginReq();
		UserLoginReq.Tagset t = new UserLoginReq.Tagset();
		t.setLogintype("10");
		t.setServnum(phone);
		t.setPassword(PWD);
		req.setTagset(t);
		call(req, UserLoginResp.class);
	}

	/** A certified adviser logged in, who starts in the service role on the grab hall. */
	private MainActivity adviserInService() throws InterruptedException {
		String phone = newPhone();
		register(phone, PWD);
		// Certification before login makes the login start in the service role, and the check
		// below ensures it.
		certify();
		MainActivity main = login(phone).get();
		assertTrue(RoleUtil.isService());
		return main;
	}

	/** Applies for certification with the app's request; the stand-in approves at once. */
	private void certify() throws InterruptedException {
		ServicePartyAuthReq req = new ServicePartyAuthReq();
		ServicePartyAuthReq.Tagset t = new ServicePartyAuthReq.Tagset();
		t.setRealname("李四");
		t.setOrgcode("1001");
		t.setOrgname("中国工商银行");
		req.setTagset(t);
		// No reply class is given; approval is immediate because automatic approval is on.
		call(req, null);
	}

	/** The consulter just registered asks (with one card detail: a question that needs the answer screen). */
	private String ask(String userid, String type, String content, boolean withDetail) throws InterruptedException {
		SendConsultAtionReq req = new SendConsultAtionReq();
		SendConsultAtionReq.Tagset t = new SendConsultAtionReq.Tagset();
		t.setUserid(userid);
		t.setConsultarea("深圳");
		t.setConsultcontent(content);
		t.setConsulttype(type);
		req.setTagset(t);
		SendConsultAtionReq.Crset c = new SendConsultAtionReq.Crset();
		List<SendConsultAtionReq.Crset.Attr> attrs = new ArrayList<SendConsultAtionReq.Crset.Attr>();
		// A question with details carries one CARD_INCOME attribute; a question without gets an
		// empty attribute list.
		if (withDetail) {
			SendConsultAtionReq.Crset.Attr a = new SendConsultAtionReq.Crset.Attr();
			a.setAttrcode("CARD_INCOME");
			a.setAttrvalue("20000");
			attrs.add(a);
		}
		c.setAttrlist(attrs);
		req.setCrset(c);
		// Returns the question id that the hall rows and detail queries are matched on.
		return ((SendConsultAtionResp) call(req, SendConsultAtionResp.class)).getTagset().getConsulteventid();
	}

	private QueryConsultDetailResp detail(String consult) throws InterruptedException {
		QueryConsultDetailReq req = new QueryConsultDetailReq();
		QueryConsultDetailReq.Tagset t = new QueryConsultDetailReq.Tagset();
		t.setConsulteventid(consult);
		// The flag "1" is sent with every detail query; callers read the response's service list.
		t.setQueryserviceflag("1");
		req.setTagset(t);
		return (QueryConsultDetailResp) call(req, QueryConsultDetailResp.class);
	}

	private String answerSeen(String consult) throws InterruptedException {
		List<QueryConsultDetailResp.Crset.Service> services = detail(consult).getCrset().getServicelist();
		// Null while the question has no service yet, otherwise the first service's answer.
		return services.isEmpty() ? null : services.get(0).getAnswercontent();
	}

	private static void grab(ListView hall, int row) {
		// Adapter positions count headers, so data row 0 with one header is position 1; the row
		// view is built fresh and its grab button clicked.
		hall.getAdapter().getView(hall.getHeaderViewsCount() + row, null, hall).findViewById(R.id.btn_grab).performClick();
	}

	/** The row of the hall listing the consult, or -1 (the stand-in's pool also holds other tests' questions). */
	private static int row(ListView hall, String consult) {
		// Returns the data row index, without headers: a question in the third data row gives 2.
		for (int i = 0; i < hall.getAdapter().getCount() - hall.getHeaderViewsCount() - hall.getFooterViewsCount(); i++) {
			if (consult.equals(((QueryConsultForAnswerResp.Crset.Consult) hall.getAdapter().getItem(hall.getHeaderViewsCount() + i)).getConsulteventid())) {
				return i;
			}
		}
		return -1;
	}

	/** A form row opens its editor; the value typed there comes back to the form. */
	private void edit(Activity form, int row, Class<? extends Activity> editor, String value) throws InterruptedException {
		form.findViewById(row).performClick();
		Intent to = started(form);
		Activity e = show(to, editor);
		((FromEditView) e.findViewById(R.id.fev_name)).setText(value);
		titleRight(e);
		returnTo(form, to, e);
	}

	private static void takePhoto(Activity upload, int photo) throws Exception {
		upload.findViewById(photo).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the output file in the camera intent, and a 60 by 40 JPEG is written there
		// before RESULT_OK is returned with no data.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
	}

	// ---- screens ----

	/** The screen that from starts (waiting for the reply it may wait on). */
	private static Intent started(Activity from) throws InterruptedException {
		// Waits up to 5 s for a start, then takes the intent off the queue; a failure message
		// includes the latest toast text.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen (" + toast() + ")", next);
		return next;
	}

	private static <T extends Activity> T show(Intent intent, Class<T> cls) throws InterruptedException {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// A copy of the intent is used, and window focus is given before idling so the screen is
		// fully set up.
		T a = Robolectric.buildActivity(cls, new Intent(intent)).setup().windowFocusChanged(true).get();
		idle();
		return a;
	}

	/** The finished screen's result goes back to the screen that started it. */
	private static void returnTo(Activity parent, Intent request, Activity child) throws InterruptedException {
		// The child must already be finishing; its result code and intent go to the parent under
		// the request that started it.
		assertTrue(child.getClass().getSimpleName() + " did not close (" + toast() + ")", child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static void titleRight(Activity a) throws InterruptedException {
		a.findViewById(R.id.btn_title_right).performClick();
		idle();
	}

	private static void tapRow(Activity a, int position) throws InterruptedException {
		ListView lv = view(a.getWindow().getDecorView(), ListView.class);
		// A null view is passed, and the position also serves as the item id.
		lv.performItemClick(null, position, position);
		idle();
	}

	private static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is still showing, then returns its visible texts.
		assertTrue("no dialog", d != null && d.isShowing());
		return AppLauncher.visibleTexts(d.getWindow().getDecorView());
	}

	/** Lets the replies of the stand-in arrive. */
	private static void idle() throws InterruptedException {
		// The condition is never true, so every call waits the full 600 ms for server replies to
		// be handled.
		waitUntil(() -> false, 600);
	}
}
