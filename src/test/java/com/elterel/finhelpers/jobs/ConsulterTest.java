/*
 * Drives the consulter's side of the app end to end under Robolectric. Each test registers a fresh
 * consulter and seeds the server by sending the app's own request objects: asking, an adviser
 * grabbing and answering, giving back and rating. The adviser's steps run under a swapped session
 * token. The test then logs in through LoginActivity and clicks through MainActivity's tabs.
 * started() only drains the intents a screen fires, and build() creates the next screen when its
 * contents matter. Loading is awaited by polling waitUntil, and results are checked against server
 * queries or the local events table.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.ChatActivity;
import com.elterel.finhelpers.activity.ChatHistoryActivity;
import com.elterel.finhelpers.activity.EvaluateActivity;
import com.elterel.finhelpers.activity.LoginActivity;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.activity.MyAdvisory.AddAdvisoryActivity;
import com.elterel.finhelpers.activity.MyAdvisory.InforCardActivity;
import com.elterel.finhelpers.activity.ReplyHistoryListActivity;
import com.elterel.finhelpers.activity.ReplyListActivity;
import com.elterel.finhelpers.activity.WebActivity;
import com.elterel.finhelpers.activity.advisory.CreditAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.CreditcardAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.MoneyAdvisoryActivity;
import com.elterel.finhelpers.activity.advisory.QuickAdvisoryActivity;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.base.BasePageListFragment;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.fragment.FindFrag;
import com.elterel.finhelpers.fragment.MyAdvisory.CurrentAdvisoryFrag;
import com.elterel.finhelpers.fragment.MyAdvisory.HistoryAdvisoryFrag;
import com.elterel.finhelpers.fragment.MyAdvisory.MyAtentionFrag;
import com.elterel.finhelpers.meta.req.AnswerConsultationReq;
import com.elterel.finhelpers.meta.req.EvalueteConsultReq;
import com.elterel.finhelpers.meta.req.FirstAnswerReq;
import com.elterel.finhelpers.meta.req.FollowReq;
import com.elterel.finhelpers.meta.req.QueryConsultDetailReq;
import com.elterel.finhelpers.meta.req.QueryHistoryConsultReq;
import com.elterel.finhelpers.meta.req.ReturnConsultAtionReq;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;
import com.elterel.finhelpers.meta.resp.AnswerConsultationResp;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryCurrentConsultResp;
import com.elterel.finhelpers.meta.resp.QueryHistoryConsultResp;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.ui.view.FromEditView;
import com.elterel.finhelpers.widget.banner.AdInfo;
import com.elterel.finhelpers.widget.banner.BannerPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The consulter's jobs, each from MainActivity as a logged-in consulter, against the stand-in. */
public class ConsulterTest extends StandInTest {

	/**
	 * User id of the consulter registered last; ask, answer, rate, history and the follow request
	 * all read it, so registerConsulter must run first in any test that seeds data. It stays null
	 * until then.
	 */
	private String consulterId;

	@Test
	public void promotionsAndArticlesOpenInWebActivity() throws Exception {
		MainActivity main = consulter();
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp_recomm);
		// Waits until the banner's adapter holds three ads. The loop below only sees the pages the
		// pager has laid out as children, and finds each ad through the AdInfo tagged on it under
		// the icon_ad_def key.
		assertTrue(waitUntil(() -> banner.getAdapter() != null && ((BannerPageAdapter) banner.getAdapter()).getRealCount() == 3, 10000));
		// Clicks each laid-out page whose ad is titled 新手理财指南, so that page has to be among the
		// pager's current children.
		for (int i = 0; i < banner.getChildCount(); i++) {
			Object ad = banner.getChildAt(i).getTag(R.drawable.icon_ad_def);
			if (ad != null && "新手理财指南".equals(((AdInfo) ad).getTitle())) {
				banner.getChildAt(i).performClick();
			}
		}
		// The promotion must start WebActivity with that ad's page, /page/d1, and its title.
		Intent web = started(WebActivity.class);
		assertEquals(server.baseUrl() + "/page/d1", web.getStringExtra("url"));
		assertEquals("新手理财指南", web.getStringExtra("title"));
		// The page follows its own site's links; another site opens outside, away from the JS bridge.
		Activity page = build(web);
		WebView view = (WebView) page.findViewById(R.id.webview);
		// false means the WebView loads the same-site page d2 itself. true means the client took
		// over the URL, and the next assertion checks that an activity was started with it as
		// data.
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "/page/d2"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page"));
		assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());
		// The four text slots in display order, matched index by index with the expected titles.
		int[] slots = { R.id.tv_ad_title_left, R.id.tv_ad_title_right, R.id.tv_ad_title_left_2, R.id.tv_ad_title_right_2 };
		String[] titles = { "基金定投", "贷款计算器", "保险知识", "理财师风采" };
		TextView last = (TextView) main.findViewById(slots[3]);
		// Only the last slot is awaited; the other three are then checked once, on the assumption
		// that all four are filled in the same pass.
		assertTrue(waitUntil(() -> titles[3].equals(last.getText().toString()), 10000));
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) main.findViewById(slots[i])).getText().toString());
		}
		// ll_ad_right_2 holds the fourth slot, so its click must open page d7 titled 理财师风采, which
		// is titles[3].
		main.findViewById(R.id.ll_ad_right_2).performClick();
		web = started(WebActivity.class);
		assertEquals(server.baseUrl() + "/page/d7", web.getStringExtra("url"));
		assertEquals("理财师风采", web.getStringExtra("title"));

		// Tab 2 is the one holding FindFrag's article list.
		main.setCurrentTab(2);
		ListView list = list(main, FindFrag.class);
		assertTrue(waitUntil(() -> rows(list) == 5, 10000));
		// Positions given to performItemClick include header rows, which rows() leaves out of its
		// count.
		list.performItemClick(null, 1, 0);
		web = started(WebActivity.class);
		assertEquals(server.baseUrl() + "/page/d8", web.getStringExtra("url"));
		assertEquals("如何选择信用卡", web.getStringExtra("title"));
	}

	@Test
	public void askEachTypeOpensChatOrReplyList() throws Exception {
		MainActivity main = consulter();
		int[] buttons = { R.id.ll_quickadv, R.id.tv_creditcard, R.id.tv_credit, R.id.tv_money };
		Class<?>[] screens = { QuickAdvisoryActivity.class, CreditcardAdvisoryActivity.class,
				CreditAdvisoryActivity.class, MoneyAdvisoryActivity.class };
		// The four entry points in buttons and the four screens in screens are walked by the same
		// index i.
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			Activity ask = build(started(screens[i]));
			ViewGroup form = (ViewGroup) ask.findViewById(R.id.ll_container);
			// Only the attribute forms (i of 1 to 3) load fields; the quick question at i == 0 has
			// no form to wait for.
			if (i > 0) {
				assertTrue(waitUntil(() -> form.getChildCount() > 0, 10000));
			}
			// Submitting before the question is typed must give the empty-content toast and go
			// nowhere.
			ask.findViewById(R.id.btn_title_right).performClick();
			assertEquals("提问内容不能为空！", toast());
			((EditText) ask.findViewById(R.id.et_question)).setText("问题" + i);
			boolean attrs = i == 1 || i == 2; // card and credit: their amount field is filled in
			if (attrs) {
				((FromEditView) form.getChildAt(i == 1 ? 1 : 0)).getEditText().setText("5");
			}
			ask.findViewById(R.id.btn_title_right).performClick();
			// The screen chosen depends on the attributes. With them, ReplyListActivity opens with
			// the extra "Consult"; without them, ChatActivity opens with "ConsultObject". For i ==
			// 1 the second field gets "5", so the reply list is expected.
			Intent next = started(attrs ? ReplyListActivity.class : ChatActivity.class);
			ConsultObject consult = (ConsultObject) next.getSerializableExtra(attrs ? "Consult" : "ConsultObject");
			assertTrue(consult.isWaitingForAnswer());
			assertTrue(consult.getConsultcontent().startsWith("问题" + i));
			// The new consult's event id must be written to the local events table exactly once.
			assertTrue(eventStored(consult.getConsulteventid()));
			QueryConsultDetailResp detail = detail(consult.getConsulteventid());
			// sent becomes true if any attribute stored on the server has the value "5". So for i
			// of 0 and 3 no attribute may carry "5", and for 1 and 2 one must.
			boolean sent = false;
			for (QueryConsultDetailResp.Crset.Attr attr : detail.getCrset().getAttrlist()) {
				sent |= "5".equals(attr.getAttrvalue());
			}
			assertEquals(attrs, sent);
			// The server's content starts with the three characters typed, e.g. "问题2". It may go
			// on with an attribute summary, as the startsWith check above also allows.
			assertEquals("问题" + i, detail.getTagset().getConsultcontent().substring(0, 3));
		}
	}

	@Test
	public void trackOpenQuestionsByNature() throws Exception {
		// Seeds a free quick question (type "00") that one adviser answers with nature "1", and a
		// custom one (type "01", CARD_INCOME 8000) that nobody answers.
		String phone = registerConsulter();
		String[] adviser = adviser();
		String free = ask("00", "快问", null);
		String service = answer(adviser, free, "1");
		String custom = ask("01", "定制", "8000");
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		ListView list = list(main, CurrentAdvisoryFrag.class);
		assertTrue(waitUntil(() -> rows(list) == 2, 10000));
		list.performItemClick(null, 1, 0); // free consult: chat with the adviser who took it
		Intent chat = started(ChatActivity.class);
		// The chat partner is the adviser's user id joined to the server's domain by "@".
		assertEquals(adviser[0] + "@" + server.getDomain(), chat.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
		ConsultObject consult = (ConsultObject) chat.getSerializableExtra("ConsultObject");
		assertEquals(free, consult.getConsulteventid());
		assertEquals(service, consult.getServiceeventid());
		assertFalse(consult.isWaitingForAnswer());
		list.performItemClick(null, 2, 0); // consult with attributes, no reply yet: the reply list, waiting
		consult = (ConsultObject) started(ReplyListActivity.class).getSerializableExtra("Consult");
		assertEquals(custom, consult.getConsulteventid());
		assertTrue(consult.isWaitingForAnswer());
	}

	@Test
	public void repliesOpenChatOrHistoryByServiceStatus() throws Exception {
		String phone = registerConsulter();
		// Two advisers both answer the custom question with nature "2", and the second then gives
		// its service back.
		String[] active = adviser(), gone = adviser();
		String custom = ask("01", "定制", "8000");
		String service = answer(active, custom, "2");
		giveBack(gone, custom, answer(gone, custom, "2"));
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		ListView current = list(main, CurrentAdvisoryFrag.class);
		assertTrue(waitUntil(() -> rows(current) == 1, 10000));
		current.performItemClick(null, 1, 0);
		Activity replies = build(started(ReplyListActivity.class));
		TextView count = (TextView) replies.findViewById(R.id.tv_num_reply);
		// Both replies stay on the list, the given-back one included, so the count reads 2条回复.
		assertTrue(waitUntil(() -> "2条回复".equals(count.getText().toString()), 10000));
		ListView list = view(replies.getWindow().getDecorView(), ListView.class);
		list.performItemClick(null, 1, 0); // service going on (10): chat with its adviser
		Intent chat = started(ChatActivity.class);
		assertEquals(active[0] + "@" + server.getDomain(), chat.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
		ConsultObject consult = (ConsultObject) chat.getSerializableExtra("ConsultObject");
		assertEquals(service, consult.getServiceeventid());
		assertEquals(active[0], consult.getServuserid());
		list.performItemClick(null, 2, 0); // service given back (22): its history
		Intent history = started(ChatHistoryActivity.class);
		assertEquals(gone[0], ((ConsultObject) history.getSerializableExtra("ConsultObject")).getServuserid());
	}

	@Test
	public void rateAdviserIsStoredInTheHistory() throws Exception {
		String phone = registerConsulter();
		String[] adviser = adviser();
		String custom = ask("01", "定制", "8000");
		String service = answer(adviser, custom, "2");
		// Giving the service back is what makes the reply open the history screen, where rating is
		// offered.
		giveBack(adviser, custom, service);
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		ListView current = list(main, CurrentAdvisoryFrag.class);
		assertTrue(waitUntil(() -> rows(current) == 1, 10000));
		current.performItemClick(null, 1, 0);
		Activity replies = build(started(ReplyListActivity.class));
		ListView list = view(replies.getWindow().getDecorView(), ListView.class);
		assertTrue(waitUntil(() -> rows(list) == 1, 10000));
		list.performItemClick(null, 1, 0); // a service given back: its history, where it is rated
		Activity history = build(started(ChatHistoryActivity.class));
		// The title's right button on the history screen leads to EvaluateActivity.
		history.findViewById(R.id.btn_title_right).performClick();
		Activity rate = build(started(EvaluateActivity.class));
		((RatingBar) rate.findViewById(R.id.rb_summary)).setRating(4);
		((EditText) rate.findViewById(R.id.et_comment)).setText("很专业");
		ViewGroup tags = (ViewGroup) rate.findViewById(R.id.awl_tags);
		assertTrue(tags.getChildCount() > 0);
		tags.getChildAt(0).performClick();
		rate.findViewById(R.id.btn_evaluate).performClick();
		// The rating screen finishes itself once the server accepts the evaluation, so the wait
		// ends only after the request has returned.
		assertTrue(waitUntil(rate::isFinishing, 10000));
		assertEquals("评价成功！", toast());
		QueryHistoryConsultResp done = history();
		assertEquals(custom, done.getCrset().getConsultlist().get(0).getConsulteventid());
		// The server's history must show the rating: servstar "4" from the four stars set above,
		// and servicecomment "1".
		assertEquals("1", done.getCrset().getServicelist().get(0).getServicecomment());
		assertEquals("4", done.getCrset().getServicelist().get(0).getServstar());
	}

	@Test
	public void historyListsFinishedQuestionsByNature() throws Exception {
		String phone = registerConsulter();
		String[] adviser = adviser();
		String free = ask("00", "快问", null);
		String freeService = answer(adviser, free, "1");
		// rate() ends each consult, so both leave the current list and appear in history.
		rate(free, freeService, adviser[0]);
		String custom = ask("01", "定制", "8000");
		String customService = answer(adviser, custom, "2");
		rate(custom, customService, adviser[0]);
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		// Waits for the current tab's fragment to be shown before switching to the history tab
		// through ctv_history.
		list(main, CurrentAdvisoryFrag.class);
		main.findViewById(R.id.ctv_history).performClick();
		ListView list = list(main, HistoryAdvisoryFrag.class);
		assertTrue(waitUntil(() -> rows(list) == 2, 10000));
		list.performItemClick(null, 1, 0); // free consult: its chat history with the adviser
		Intent history = started(ChatHistoryActivity.class);
		// Here the expected name is built with Config.IM, which already starts with "@", unlike
		// the "@" + server.getDomain() form used elsewhere.
		assertEquals(adviser[0] + Config.IM, history.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
		assertEquals(freeService, ((ConsultObject) history.getSerializableExtra("ConsultObject")).getServiceeventid());
		list.performItemClick(null, 2, 0); // consult with attributes: its replies, each to its history
		Activity replies = build(started(ReplyHistoryListActivity.class));
		ListView services = view(replies.getWindow().getDecorView(), ListView.class);
		assertTrue(waitUntil(() -> rows(services) == 1, 10000));
		services.performItemClick(null, 1, 0);
		ConsultObject consult = (ConsultObject) started(ChatHistoryActivity.class).getSerializableExtra("ConsultObject");
		assertEquals(custom, consult.getConsulteventid());
		assertEquals(customService, consult.getServiceeventid());
	}

	@Test
	public void followedPersonCardAndShare() throws Exception {
		String phone = registerConsulter();
		String[] adviser = adviser();
		// Seeds a follow: the consulter (userid) follows the adviser with followaction "1". No
		// response class is passed, since the result is not read.
		FollowReq follow = new FollowReq();
		FollowReq.Tagset tags = new FollowReq.Tagset();
		tags.setUserid(consulterId);
		tags.setFolloweduserid(adviser[0]);
		tags.setFollowaction("1");
		follow.setTagset(tags);
		call(follow, null);
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		list(main, CurrentAdvisoryFrag.class);
		main.findViewById(R.id.ctv_attention).performClick();
		ListView list = list(main, MyAtentionFrag.class);
		assertTrue(waitUntil(() -> rows(list) == 1, 10000));
		list.performItemClick(null, 1, 0);
		Intent open = started(InforCardActivity.class);
		assertEquals(adviser[0], open.getStringExtra("UserId"));
		Activity card = build(open);
		TextView name = (TextView) card.findViewById(R.id.tv_name_ch);
		// 王顾问 is the real name adviser() sends in its certification request.
		assertTrue(waitUntil(() -> "王顾问".equals(name.getText().toString()), 10000));
		TextView fans = (TextView) card.findViewById(R.id.tv_fans_num);
		// Only this consulter follows the new adviser, so the fan count is 1.
		assertTrue(waitUntil(() -> "1".equals(fans.getText().toString()), 10000));
		card.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void findPersonByPhone() throws Exception {
		String phone = registerConsulter();
		String adviserPhone = newPhone();
		// The adviser is registered with a known phone so the search below can look it up by
		// number.
		String[] adviser = adviser(adviserPhone);
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		main.findViewById(R.id.img_title_right).performClick();
		Activity find = build(started(AddAdvisoryActivity.class));
		((EditText) find.findViewById(R.id.search_et_input)).setText(adviserPhone);
		find.findViewById(R.id.search_btn_go).performClick();
		ListView list = view(find.getWindow().getDecorView(), ListView.class);
		assertTrue(waitUntil(() -> rows(list) == 1, 10000));
		list.performItemClick(null, 1, 0);
		assertEquals(adviser[0], started(InforCardActivity.class).getStringExtra("UserId"));
	}

	@Test
	public void formFollowsAttributeRules() throws Exception {
		MainActivity main = consulter();
		main.findViewById(R.id.tv_credit).performClick();
		Activity ask = build(started(CreditAdvisoryActivity.class));
		ViewGroup form = (ViewGroup) ask.findViewById(R.id.ll_container);
		assertTrue(waitUntil(() -> form.getChildCount() == 2, 10000)); // group "1" of two groups: the person's loan
		assertEquals(View.VISIBLE, ask.findViewById(R.id.rg_attr_group).getVisibility());
		assertTrue(((RadioButton) ask.findViewById(R.id.rb_one)).isChecked());
		EditText amount = ((FromEditView) form.getChildAt(0)).getEditText();
		assertEquals("个人贷款金额(万元)", amount.getHint().toString());
		// Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as signed or
		// decimal don't affect the check.
		assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType() & InputType.TYPE_MASK_CLASS);
		form.getChildAt(1).performClick(); // a dictionary field: its items to choose from
		ListView items = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// The dictionary dialog offers three items; the one picked at position 2 must be shown as
		// the field's text.
		assertEquals(3, items.getCount());
		items.performItemClick(null, 2, 0);
		assertEquals(items.getItemAtPosition(2), ((FromEditView) form.getChildAt(1)).getText());
		ask.findViewById(R.id.rb_two).performClick(); // group "2": the freelancer's loan, fields of its own
		assertEquals("年收入(万元)", ((FromEditView) form.getChildAt(1)).getEditText().getHint().toString());
		ask.findViewById(R.id.rb_three).performClick(); // group "3": the company owner's
		// Group "3" again has two fields, both rebuilt with that group's hints.
		assertEquals(2, form.getChildCount());
		assertEquals("企业贷款金额(万元)", ((FromEditView) form.getChildAt(0)).getEditText().getHint().toString());
		EditText use = ((FromEditView) form.getChildAt(1)).getEditText();
		assertEquals("资金用途", use.getHint().toString());
		use.setText("扩大经营");
		((EditText) ask.findViewById(R.id.et_question)).setText("贷款");
		ask.findViewById(R.id.btn_title_right).performClick();
		ConsultObject consult = (ConsultObject) started(ReplyListActivity.class).getSerializableExtra("Consult");
		// The content is the question followed by a bracketed summary: the chosen group's label,
		// then each filled field's hint and value, each ending with ";". That gives
		// 贷款(我是企业主;资金用途扩大经营;). The empty amount field adds nothing.
		assertEquals("贷款(我是企业主;资金用途扩大经营;)", consult.getConsultcontent());
		List<String> sent = sentAttributes(consult.getConsulteventid());
		// Passing sent.toString() as the message shows the server's actual attributes if the check
		// fails.
		assertTrue(sent.toString(), sent.containsAll(Arrays.asList("LOAN_GROUP=3", "LOAN_CORP_USE=扩大经营")));
	}

	@Test
	public void moneyQuestionSendsThePickedDate() throws Exception {
		MainActivity main = consulter();
		main.findViewById(R.id.tv_money).performClick();
		Activity ask = build(started(MoneyAdvisoryActivity.class));
		ViewGroup form = (ViewGroup) ask.findViewById(R.id.ll_container);
		// The money form has three fields, and the date field is the third.
		assertTrue(waitUntil(() -> form.getChildCount() == 3, 10000));
		FromEditView date = (FromEditView) form.getChildAt(2);
		date.performClick();
		((DialogCustom) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String picked = date.getText();
		((EditText) ask.findViewById(R.id.et_question)).setText("理财");
		ask.findViewById(R.id.btn_title_right).performClick();
		ConsultObject consult = (ConsultObject) started(ReplyListActivity.class).getSerializableExtra("Consult");
		// A picked date is summarised as 投资时间 plus the date and is also sent as the WEALTH_START
		// attribute.
		assertEquals("理财(投资时间" + picked + ";)", consult.getConsultcontent());
		List<String> sent = sentAttributes(consult.getConsulteventid());
		assertTrue(sent.toString(), sent.contains("WEALTH_START=" + picked));
	}

	@Test
	public void currentQuestionsLoadPageByPage() throws Exception {
		String phone = registerConsulter();
		// 21 questions, one more than the 20 rows the first page shows.
		for (int i = 0; i < 21; i++) {
			ask("00", "问题" + i, null);
		}
		MainActivity main = login(phone);
		main.setCurrentTab(1);
		BasePageListFragment frag = (BasePageListFragment) shown(main, CurrentAdvisoryFrag.class);
		ListView list = view(frag.getView(), ListView.class);
		assertTrue(waitUntil(() -> rows(list) == 20, 10000));
		// Loads the next page, which must add the single remaining question.
		frag.onLoadMore();
		assertTrue(waitUntil(() -> rows(list) == 21, 10000));
		// The item at position 21 must be the last question asked, 问题20; positions include any
		// header row ahead of the data.
		assertEquals("问题20", ((QueryCurrentConsultResp.Crset.Consult) list.getItemAtPosition(21)).getConsultcontent());
	}

	// ---- helpers ----

	/** A new consulter, logged in through the login screen; returns the main screen. */
	private MainActivity consulter() throws InterruptedException {
		return login(registerConsulter());
	}

	/** Registers a new consulter (whose token the requests then carry); returns the phone. */
	private String registerConsulter() throws InterruptedException {
		String phone = newPhone();
		// Registering also sets the session token, which the seeding requests then send as this
		// consulter.
		consulterId = register(phone, "123456").getTagset().getUserid();
		return phone;
	}

	private MainActivity login(String phone) throws InterruptedException {
		// setup() takes the login screen through create, start and resume so its views exist.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.et_account)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.onLoginClick(null);
		// Waits for the login to lead to MainActivity. The login controller is then destroyed so
		// that its screen does not outlive the test step.
		Activity main = follow(login, MainActivity.class, 10000);
		c.pause().stop().destroy();
		assertTrue(main instanceof MainActivity);
		return (MainActivity) main;
	}

	/** A certified adviser made through the app's own requests (register, apply); returns {userid, token}. */
	private String[] adviser() throws InterruptedException {
		return adviser(newPhone());
	}

	private String[] adviser(String phone) throws InterruptedException {
		// register replaces the session token. The consulter's token is therefore saved, the
		// adviser's token is read after the certification call, and the saved one is put back.
		String saved = Session.getToken();
		UserLoginResp login = register(phone, "123456");
		ServicePartyAuthReq auth = new ServicePartyAuthReq();
		ServicePartyAuthReq.Tagset tags = new ServicePartyAuthReq.Tagset();
		tags.setUserid(login.getTagset().getUserid());
		tags.setRealname("王顾问");
		tags.setOrgname("招商银行");
		auth.setTagset(tags);
		// The certification request is what makes the new user an adviser, under its own freshly
		// set token.
		call(auth, null);
		String[] adviser = { login.getTagset().getUserid(), Session.getToken() };
		Session.setToken(saved);
		return adviser;
	}

	/** The adviser grabs the consult and answers it; returns the service event id. */
	private String answer(String[] adviser, String consultId, String nature) throws InterruptedException {
		String saved = Session.getToken();
		// The grab and the first answer must go out under the adviser's token; the consulter's
		// token is restored once both are sent.
		Session.setToken(adviser[1]);
		AnswerConsultationReq grab = new AnswerConsultationReq();
		AnswerConsultationReq.Tagset tags = new AnswerConsultationReq.Tagset();
		// The grab carries an empty answer; the actual answer text is sent by FirstAnswerReq with
		// the service id the grab returns.
		tags.setAnswercontent("");
		tags.setConsulteventid(consultId);
		tags.setConsultuserid(consulterId);
		tags.setConsultnature(nature);
		tags.setServuserid(adviser[0]);
		grab.setTagset(tags);
		String service = ((AnswerConsultationResp) call(grab, AnswerConsultationResp.class)).getTagset().getServiceeventid();
		FirstAnswerReq first = new FirstAnswerReq();
		FirstAnswerReq.Tagset answer = new FirstAnswerReq.Tagset();
		answer.setServiceeventid(service);
		answer.setAnswercontent("建议办理信用卡");
		first.setTagset(answer);
		first.setCrset(new FirstAnswerReq.Crset());
		call(first, null);
		Session.setToken(saved);
		return service;
	}

	/** The consulter asks through the app's request; returns the consult event id. */
	private String ask(String type, String content, String attrValue) throws InterruptedException {
		SendConsultAtionReq req = new SendConsultAtionReq();
		SendConsultAtionReq.Tagset tags = new SendConsultAtionReq.Tagset();
		tags.setUserid(consulterId);
		tags.setConsultcontent(content);
		tags.setConsulttype(type);
		req.setTagset(tags);
		SendConsultAtionReq.Crset crset = new SendConsultAtionReq.Crset();
		// An attribute is added only when attrValue is given, always under the code CARD_INCOME.
		// With null the request carries an empty Crset, e.g. the quick question ask("00", "快问",
		// null).
		if (attrValue != null) {
			SendConsultAtionReq.Crset.Attr attr = new SendConsultAtionReq.Crset.Attr();
			attr.setAttrcode("CARD_INCOME");
			attr.setAttrvalue(attrValue);
			List<SendConsultAtionReq.Crset.Attr> list = new ArrayList<>();
			list.add(attr);
			crset.setAttrlist(list);
		}
		req.setCrset(crset);
		return ((SendConsultAtionResp) call(req, SendConsultAtionResp.class)).getTagset().getConsulteventid();
	}

	/** The adviser gives the consult back (the service ends, status 22). */
	private void giveBack(String[] adviser, String consultId, String service) throws InterruptedException {
		String saved = Session.getToken();
		// The give-back is sent under the adviser's token, with the adviser as requester; the
		// consulter's token is restored afterwards.
		Session.setToken(adviser[1]);
		ReturnConsultAtionReq req = new ReturnConsultAtionReq();
		ReturnConsultAtionReq.Tagset tags = new ReturnConsultAtionReq.Tagset();
		tags.setConsulteventid(consultId);
		tags.setServiceeventid(service);
		tags.setRequesteruid(adviser[0]);
		req.setTagset(tags);
		call(req, null);
		Session.setToken(saved);
	}

	/** The consulter rates a service through the app's request, which finishes the consult. */
	private void rate(String consultId, String service, String adviserId) throws InterruptedException {
		EvalueteConsultReq req = new EvalueteConsultReq();
		EvalueteConsultReq.Tagset tags = new EvalueteConsultReq.Tagset();
		tags.setConsulteventid(consultId);
		tags.setServeventid(service);
		// The service id is sent both as the served and as the evaluated event, with a summary of
		// "5" and flag "1".
		tags.setEvaluatedeventid(service);
		tags.setEvaluateduserid(adviserId);
		tags.setSummary("5");
		tags.setUserid(consulterId);
		tags.setFlag("1");
		req.setTagset(tags);
		call(req, null);
	}

	private QueryHistoryConsultResp history() throws InterruptedException {
		QueryHistoryConsultReq req = new QueryHistoryConsultReq();
		QueryHistoryConsultReq.Tagset tags = new QueryHistoryConsultReq.Tagset();
		tags.setUserid(consulterId);
		// First page only, 20 rows, which is more than any test here seeds.
		tags.setPagenum("1");
		tags.setPagesize("20");
		req.setTagset(tags);
		return (QueryHistoryConsultResp) call(req, QueryHistoryConsultResp.class);
	}

	/** Rows of a list without its header and footer rows. */
	private static int rows(ListView list) {
		// A list without an adapter counts as 0 rows, so waitUntil can poll before loading ends.
		// For example, 7 entries with one header and one footer give 5.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private QueryConsultDetailResp detail(String consultId) throws InterruptedException {
		QueryConsultDetailReq req = new QueryConsultDetailReq();
		QueryConsultDetailReq.Tagset tags = new QueryConsultDetailReq.Tagset();
		tags.setConsulteventid(consultId);
		// queryserviceflag "1" asks for the consult's detail including its attribute list.
		tags.setQueryserviceflag("1");
		req.setTagset(tags);
		return (QueryConsultDetailResp) call(req, QueryConsultDetailResp.class);
	}

	/** The consult's attributes as the server holds them, each as "code=value". */
	private List<String> sentAttributes(String consultId) throws InterruptedException {
		List<String> sent = new ArrayList<>();
		for (QueryConsultDetailResp.Crset.Attr attr : detail(consultId).getCrset().getAttrlist()) {
			sent.add(attr.getAttrcode() + "=" + attr.getAttrvalue());
		}
		return sent;
	}

	private static boolean eventStored(String eventId) {
		// try-with-resources closes the cursor even when an assertion fails.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.EVENT_URI, null,
				"event_id=?", new String[] { eventId }, null)) {
			return c != null && c.getCount() == 1;
		}
	}

	/** Waits until a screen of the given class is started (by any screen) and returns its intent, without building it. */
	private static Intent started(Class<?> target) throws InterruptedException {
		// A one-element array lets the lambda hand its match back to this method.
		final Intent[] found = { null };
		waitUntil(() -> {
			Intent next;
			// Drains the started intents in order. Every intent ahead of the match is consumed and
			// lost to later started() calls; intents after it stay queued.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		}, 10000);
		// Fails with the screen's name when no matching intent turned up in time.
		assertNotNull(target.getSimpleName() + " not started", found[0]);
		return found[0];
	}

	private static Activity build(Intent intent) {
		// Creates the screen from the intent's target class and runs it through setup, so its
		// views exist and its loading starts.
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	/** The list of the shown fragment of the given class, under the screen's fragments. */
	private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) throws InterruptedException {
		return view(shown(activity, type).getView(), ListView.class);
	}

	/** The shown fragment of the given class, under the screen's fragments. */
	private static Fragment shown(FragmentActivity activity, Class<? extends Fragment> type) throws InterruptedException {
		final Fragment[] frag = { null };
		// Waits for the fragment to be found and for its view to exist, since lists are read from
		// that view.
		waitUntil(() -> (frag[0] = fragment(activity.getSupportFragmentManager(), type)) != null
				&& frag[0].getView() != null, 10000);
		assertNotNull(type.getSimpleName() + " not shown", frag[0]);
		return frag[0];
	}

	/**
	 * Depth-first search that returns the first added fragment of the type and descends into the
	 * child managers of added fragments.
	 */
	private static Fragment fragment(FragmentManager fm, Class<? extends Fragment> type) {
		for (Fragment f : fm.getFragments()) {
			// Null entries can appear in the support library's fragment list and are skipped.
			if (f == null) {
				continue;
			}
			if (type.isInstance(f) && f.isAdded()) {
				return f;
			}
			Fragment inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

}
