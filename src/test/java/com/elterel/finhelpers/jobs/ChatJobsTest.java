package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.activity.ChatHistoryActivity;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.RecentChatActivity;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.bean.FinMessage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.meta.req.AnswerConsultationReq;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.resp.AnswerConsultationResp;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat between a consulter and an adviser on the stand-in's chat server, from the screens: chat in both
 * roles, chat history, the message centre and the main screen's chat duties, then the rules (peer switch, admin
 * rows, unread counts). As on one phone, the app has one user signed in at a time; what the other user sends
 * meanwhile comes from that user's own chat connection (a second chat service) or is kept by the server until the
 * user signs in.
 */
public class ChatJobsTest extends StandInTest {

	private static final String PWD = "123456", QUESTION = "信用卡额度怎么提升？", ANSWER = "按时还款半年后可申请提额";

	/** The chat service of the user signed in, and those of the other users. */
	private ServiceController<XXService> mine;
	private final List<ServiceController<XXService>> others = new ArrayList<ServiceController<XXService>>();

	/** A question taken by an adviser: ids, phones and chat passwords of both. */
	private static class Consult {
		String consulter, adviser, consult, service, consulterPhone, adviserPhone, adviserChatPwd;
	}

	@After
	public void stopChats() {
		for (ServiceController<XXService> s : others) {
			s.destroy();
		}
		if (mine != null) {
			mine.destroy();
		}
	}

	/** The adviser answers, types with emoji, invites to rate; the consulter, signed in later, gets it all and replies. */
	@Test
	public void consulterAndAdviserChat() throws Exception {
		Consult t = consultTaken();
		String consulterJid = t.consulter + Config.IM, adviserJid = t.adviser + Config.IM;

		signIn(t.adviserPhone);
		RoleUtil.ROLE = "2";
		ConsultObject question = consult(t);
		question.setAnswercontent(ANSWER); // as the answer screen hands it on
		question.setNeedSendAnswer(true);
		ChatActivity adviser = openChat(consulterJid, question).get();
		assertTrue("first answer not sent", waitUntil(() -> count("from_me = 1 AND message = ?", ANSWER) == 1, 20000));
		assertTrue(waitUntil(() -> count(ChatProvider.ROSTER_URI, "roster_jid = ?", consulterJid) == 1, 5000));
		for (int i = 0; i < 50 && !ANSWER.equals(detail(t.consult).getServicelist().get(0).getAnswercontent()); i++) {
			waitUntil(() -> false, 100); // the first answer's request follows the chat message
		}
		assertEquals(ANSWER, detail(t.consult).getServicelist().get(0).getAnswercontent());

		EditText input = (EditText) adviser.findViewById(R.id.input);
		adviser.findViewById(R.id.send).performClick(); // empty: nothing is sent
		input.setText("您好");
		input.setSelection(2);
		adviser.findViewById(R.id.face_switch_btn).performClick();
		ViewGroup emoji = (ViewGroup) adviser.findViewById(R.id.face_ll);
		emoji.getChildAt(0).performClick();
		String typed = input.getText().toString();
		assertEquals("您好" + ((Button) emoji.getChildAt(0)).getText(), typed);
		adviser.findViewById(R.id.send).performClick();
		adviser.findViewById(R.id.btn_title_right).performClick(); // 邀请评价
		assertTrue(waitUntil(() -> toast() != null && toast().contains("邀请评价成功"), 5000));
		assertTrue(waitUntil(() -> count("from_me = 1 AND event_id = ? AND ser_event_id = ?", t.consult, t.service) == 3, 5000));
		assertEquals("", input.getText().toString());

		signIn(t.consulterPhone);
		RoleUtil.ROLE = "1";
		ConsultObject mine = consult(t);
		mine.setServuserid(t.adviser);
		mine.setNeedConfirmService(true); // as a consult of the current list opens it
		ChatActivity consulter = openChat(adviserJid, mine).get();
		assertTrue("adviser's messages not received",
				waitUntil(() -> count("from_me = 0 AND jid = ? AND event_id = ? AND ser_event_id = ?", adviserJid, t.consult, t.service) == 3, 20000));
		assertEquals(1, count("message = ?", typed));
		ListView list = (ListView) consulter.findViewById(R.id.msg_listView);
		assertTrue(waitUntil(() -> listed(list, ANSWER), 3000));
		((EditText) consulter.findViewById(R.id.input)).setText("谢谢");
		consulter.findViewById(R.id.send).performClick();
		assertTrue(waitUntil(() -> count("from_me = 1 AND jid = ? AND message = ?", adviserJid, "谢谢") == 1, 3000));
		for (int i = 0; i < 10 && !"11".equals(detail(t.consult).getServicelist().get(0).getServicestatus()); i++) {
			waitUntil(() -> false, 300);
		}
		assertEquals("service not confirmed", "11", detail(t.consult).getServicelist().get(0).getServicestatus());
	}

	/** A finished conversation shows in the history screen without the input bar. */
	@Test
	public void historyShowsConversationReadOnly() throws Exception {
		Consult t = consultTaken();
		String adviserJid = t.adviser + Config.IM;
		sendAs(t.adviserPhone, t.consulter, t, ANSWER);
		signIn(t.consulterPhone);
		online();
		assertTrue(waitUntil(() -> count("from_me = 0 AND jid = ?", adviserJid) == 1, 10000));
		ConsultObject done = consult(t);
		done.setServuserid(t.adviser);
		done.setServicecomment("1");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatUtil.toChatHistory(from, adviserJid, done);
		Intent intent = shadowOf(from).getNextStartedActivity();
		ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, intent).setup().get();
		ListView list = (ListView) history.findViewById(R.id.msg_listView);
		assertTrue(waitUntil(() -> listed(list, ANSWER), 3000));
		assertEquals(View.GONE, history.findViewById(R.id.inputBar).getVisibility());
	}

	/** The message centre lists the adviser's conversation and the system row with unread counts; a tap opens and reads. */
	@Test
	public void messageCentreOpensAndMarksRead() throws Exception {
		Consult t = consultTaken();
		String adviserJid = t.adviser + Config.IM;
		sendAs(t.adviserPhone, t.consulter, t, "第一条", "第二条");
		server.approveAdviser(t.consulter); // a system message from admin, event id -1
		signIn(t.consulterPhone);
		asked(t);
		RecentChatActivity centre = Robolectric.buildActivity(RecentChatActivity.class).setup().get(); // signs in to chat
		assertTrue(waitUntil(() -> count("from_me = 0 AND read = 0") == 3, 10000));
		ListView rows = view(centre.findViewById(R.id.ll_recent_chat_container), ListView.class);
		assertTrue(waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 3000));
		assertEquals("2", unreadShown(rows, adviserJid));
		assertEquals("1", unreadShown(rows, "admin"));

		tap(rows, "admin");
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertTrue(waitUntil(() -> count("jid LIKE 'admin%' AND read = 0") == 0, 4000));

		tap(rows, adviserJid);
		Intent toChat = shadowOf(centre).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertEquals(t.consult, ((ConsultObject) toChat.getSerializableExtra("ConsultObject")).getConsulteventid());
		Robolectric.buildActivity(ChatActivity.class, toChat).setup();
		assertTrue(waitUntil(() -> count("from_me = 0 AND read = 0") == 0, 3000));
		assertTrue(waitUntil(() -> "".equals(unreadShown(rows, adviserJid)), 3000));
	}

	/** Background: the main screen signs in to chat, shows the new-message badge, takes the certification, signs in again on return. */
	@Test
	public void mainScreenBadgeCertificationAndRelogin() throws Exception {
		String phone = newPhone();
		String userid = register(phone, PWD).getTagset().getUserid();
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, signIn(phone)).setup();
		assertTrue("chat not signed in", waitUntil(() -> mine.get().isAuthenticated(), 20000));
		View badge = mc.get().findViewById(R.id.img_title_right);
		assertFalse(badge.isSelected());
		assertFalse(PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE));

		server.approveAdviser(userid);
		assertTrue(waitUntil(() -> badge.isSelected(), 10000));
		assertTrue(PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE));

		mine.get().logout(); // the connection is gone
		assertTrue(waitUntil(() -> !mine.get().isAuthenticated(), 5000));
		mc.pause().stop().restart().start().resume();
		assertTrue("chat not signed in again", waitUntil(() -> mine.get().isAuthenticated(), 20000));
	}

	/** Peer switch: a consult opened before any answer takes the first adviser who replies, and keeps that one. */
	@Test
	public void waitingConsultTakesTheFirstAdviser() throws Exception {
		Consult t = consultTaken();
		UserLoginResp second = register(newPhone(), PWD);
		signIn(t.consulterPhone);
		ConsultObject waiting = new ConsultObject(); // as the question screen opens the chat after asking
		waiting.setConsulteventid(t.consult);
		waiting.setConsultuserid(t.consulter);
		waiting.setWaitingForAnswer(true);
		ActivityController<ChatActivity> c = openChat("", waiting);
		ChatActivity chat = c.get();
		assertFalse(chat.findViewById(R.id.input).isEnabled());
		assertTrue(waitUntil(() -> mine.get().isAuthenticated(), 20000));

		other(t.adviser, t.adviserChatPwd).sendMessage(message(t.consulter + Config.IM, ANSWER, t));
		assertTrue("peer not switched", waitUntil(() -> (t.adviser + Config.IM).equals(chat.getWithJabberID()), 10000));
		assertTrue(chat.findViewById(R.id.input).isEnabled());
		ConsultObject now = (ConsultObject) chat.getIntent().getSerializableExtra("ConsultObject");
		assertEquals(t.service, now.getServiceeventid());

		Consult late = new Consult();
		late.consult = t.consult;
		late.service = "late";
		other(second.getTagset().getUserid(), EncryptInterface.desUnEncryptData(second.getTagset().getImrandomcode()))
				.sendMessage(message(t.consulter + Config.IM, "我也来回答", late));
		assertTrue(waitUntil(() -> count("from_me = 0 AND message = ?", "我也来回答") == 1, 10000));
		waitUntil(() -> false, 300);
		assertEquals(t.adviser + Config.IM, chat.getWithJabberID());
		assertEquals(t.service, now.getServiceeventid());
	}

	/** Unread counts: per consult and peer, incoming unread only; opening one consult reads only that one. */
	@Test
	public void unreadCountsPerConversation() throws Exception {
		Consult t = consultTaken();
		signIn(t.consulterPhone);
		Consult t2 = new Consult();
		t2.consult = ask(t.consulter, "另一个问题");
		t2.service = "";
		String other = t2.consult;
		sendAs(t.adviserPhone, t.consulter, t, "一", "二");
		sendAs(t.adviserPhone, t.consulter, t2, "三");
		signIn(t.consulterPhone);
		asked(t);
		online();
		assertTrue(waitUntil(() -> count("from_me = 0") == 3, 10000));
		mine.get().sendMessage(message(t.adviser + Config.IM, "我的", t));

		RecentChatActivity centre = Robolectric.buildActivity(RecentChatActivity.class).setup().get();
		ListView rows = view(centre.findViewById(R.id.ll_recent_chat_container), ListView.class);
		String adviserJid = t.adviser + Config.IM;
		assertTrue(waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2, 3000));
		assertEquals("2", unreadShown(rows, adviserJid, t.consult));
		assertEquals("1", unreadShown(rows, adviserJid, other));

		ConsultObject open = consult(t);
		open.setServuserid(t.adviser);
		openChat(adviserJid, open);
		assertTrue(waitUntil(() -> "".equals(unreadShown(rows, adviserJid, t.consult)), 3000));
		assertEquals("1", unreadShown(rows, adviserJid, other));
	}

	// ---- steps ----

	/** A consulter asks a free question and an adviser takes it, all through the app's requests. */
	private Consult consultTaken() throws InterruptedException {
		Consult t = new Consult();
		t.consulterPhone = newPhone();
		t.adviserPhone = newPhone();
		t.consulter = register(t.consulterPhone, PWD).getTagset().getUserid();
		t.consult = ask(t.consulter, QUESTION);
		UserLoginResp adviser = register(t.adviserPhone, PWD);
		t.adviser = adviser.getTagset().getUserid();
		t.adviserChatPwd = EncryptInterface.desUnEncryptData(adviser.getTagset().getImrandomcode());
		AnswerConsultationReq grab = new AnswerConsultationReq();
		AnswerConsultationReq.Tagset gt = new AnswerConsultationReq.Tagset();
		gt.setConsulteventid(t.consult);
		gt.setConsultuserid(t.consulter);
		gt.setConsultnature("1");
		gt.setServuserid(t.adviser);
		grab.setTagset(gt);
		t.service = ((AnswerConsultationResp) call(grab, AnswerConsultationResp.class)).getTagset().getServiceeventid();
		return t;
	}

	private String ask(String userid, String content) throws InterruptedException {
		SendConsultAtionReq req = new SendConsultAtionReq();
		SendConsultAtionReq.Tagset tags = new SendConsultAtionReq.Tagset();
		tags.setUserid(userid);
		tags.setConsultcontent(content);
		tags.setConsulttype("00");
		req.setTagset(tags);
		SendConsultAtionReq.Crset cr = new SendConsultAtionReq.Crset();
		cr.setAttrlist(new ArrayList<SendConsultAtionReq.Crset.Attr>());
		req.setCrset(cr);
		return ((SendConsultAtionResp) call(req, SendConsultAtionResp.class)).getTagset().getConsulteventid();
	}

	/** The consult as the consulter's question screen stores it after asking (event table). */
	private static void asked(Consult t) {
		ContentValues values = new ContentValues();
		values.put("event_id", t.consult);
		values.put("description", QUESTION);
		values.put("time", System.currentTimeMillis());
		values.put("type", "1");
		values.put("userid", t.consulter);
		values.put("channel", "1");
		RuntimeEnvironment.getApplication().getContentResolver().update(ChatProvider.EVENT_URI, values, "event_id=?", new String[] { t.consult });
	}

	/**
	 * Signs in through the login screen: the app is then this user's (session, chat database, chat password), with
	 * a new chat service for whoever binds it; the last user's chat service stops. Returns the intent to the main screen.
	 */
	private Intent signIn(String phone) throws InterruptedException {
		if (mine != null) {
			mine.destroy();
		}
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(PWD);
		for (View v : findAll(login.getWindow().getDecorView(), Button.class)) {
			if ("登录".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		assertTrue("not signed in", waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		c.pause().stop().destroy();
		mine = bindChatService();
		return shadowOf(login).getNextStartedActivity();
	}

	/** What the main screen does on resume: signs the chat service in with the saved account. */
	private void online() throws InterruptedException {
		mine.get().Login(PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "account", ""),
				PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "password", ""));
		assertTrue("chat not signed in", waitUntil(() -> mine.get().isAuthenticated(), 20000));
	}

	/** The user of phone signs in and sends texts of the consult to userid (who gets them now or at sign-in). */
	private void sendAs(String phone, String userid, Consult t, String... texts) throws InterruptedException {
		signIn(phone);
		online();
		for (String text : texts) {
			mine.get().sendMessage(message(userid + Config.IM, text, t));
		}
		waitUntil(() -> false, 300);
	}

	/** Another user's own chat connection, at the same time (that user's phone). */
	private XXService other(String userid, String chatPwd) throws InterruptedException {
		ServiceController<XXService> s = Robolectric.buildService(XXService.class).create();
		others.add(s);
		s.get().Login(userid, chatPwd);
		assertTrue("other user not signed in to chat", waitUntil(() -> s.get().isAuthenticated(), 20000));
		return s.get();
	}

	private static FinMessage message(String to, String text, Consult t) {
		FinMessage m = new FinMessage();
		m.setJID(to);
		m.setMessage(text);
		m.setEventid(t.consult);
		m.setSerEventid(t.service);
		return m;
	}

	private static ConsultObject consult(Consult t) {
		ConsultObject c = new ConsultObject();
		c.setConsulteventid(t.consult);
		c.setServiceeventid(t.service);
		c.setConsultuserid(t.consulter);
		c.setConsultcontent(QUESTION);
		c.setChanneltype("1");
		return c;
	}

	/** Opens the chat as ChatUtil.toChat starts it; the window gets focus (binding the chat service). */
	private static ActivityController<ChatActivity> openChat(String jid, ConsultObject consult) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatUtil.toChat(from, jid, consult);
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		c.windowFocusChanged(true);
		return c;
	}

	private QueryConsultDetailResp.Crset detail(String consult) throws InterruptedException {
		QueryConsultDetailReq req = new QueryConsultDetailReq();
		QueryConsultDetailReq.Tagset tags = new QueryConsultDetailReq.Tagset();
		tags.setConsulteventid(consult);
		tags.setQueryserviceflag("1");
		req.setTagset(tags);
		return ((QueryConsultDetailResp) call(req, QueryConsultDetailResp.class)).getCrset();
	}

	private static int count(String where, String... args) {
		return count(ChatProvider.CONTENT_URI, where, args);
	}

	/** Whether the chat list holds a message with this text. */
	private static boolean listed(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Cursor && text.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("message")))) {
				return true;
			}
		}
		return false;
	}

	/** The list position of the message-centre row whose peer contains jid (and of the consult, if given). */
	private static int position(ListView rows, String jid, String... consult) {
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			Cursor c = (Cursor) rows.getAdapter().getItem(i);
			if (c.getString(c.getColumnIndex("jid")).contains(jid)
					&& (consult.length == 0 || consult[0].equals(c.getString(c.getColumnIndex("event_id"))))) {
				return i;
			}
		}
		throw new AssertionError("no row for " + jid);
	}

	private static String unreadShown(ListView rows, String jid, String... consult) {
		View row = rows.getAdapter().getView(position(rows, jid, consult), null, rows);
		TextView n = (TextView) row.findViewById(R.id.tv_newmsgnum);
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}

	private static void tap(ListView rows, String jid) {
		int p = position(rows, jid);
		rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
	}

}
