/*
 * Checks that every activity in the manifest can be opened with a real logged-in session and ends
 * up showing a layout. The test first registers a user and sets up the session, the per-user chat
 * database and the dictionary. It then asks one question to get a consult, which every screen
 * receives in its extras. Each manifest activity gets its callers' extras from putCallersExtras
 * and is round-tripped through a Parcel before Robolectric runs it. Failures are collected so a
 * single assertion reports every broken screen together.
 */
package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.view.ViewGroup;

import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.activity.MainActivity;
import com.elterel.finhelpers.bean.ConsultObject;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.db.ChatDatabaseHelper;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.SendConsultAtionReq;
import com.elterel.finhelpers.meta.req.ServicePartyAuthReq;
import com.elterel.finhelpers.meta.resp.QueryConsultDetailResp;
import com.elterel.finhelpers.meta.resp.QueryFinancialinstitutionResp;
import com.elterel.finhelpers.meta.resp.QueryHistoryConsultResp;
import com.elterel.finhelpers.meta.resp.SendConsultAtionResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every activity the manifest declares opens, logged in, with the extras its callers hand it (carried
 * through a Parcel as Android carries them), and shows its layout.
 */
public class ScreensInflateTest extends StandInTest {

	@Test
	public void everyManifestActivityInflates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserLoginResp user = register(newPhone(), "123456");
		String userid = user.getTagset().getUserid();
		// the session as LoginActivity leaves it
		UserDataUtil.getUserDB().saveUser(user);
		// Points the chat provider at this user's own database file, for example "chat_42.db" for
		// user 42, so chat screens read the new session's data.
		ChatProvider.mOpenHelper = new ChatDatabaseHelper(app, "chat_" + userid + ".db");
		PreferenceUtils.setPrefString(app, "account", userid);
		// MainActivity loads the dictionary that ChooseActivity lists
		Robolectric.buildActivity(MainActivity.class).setup();
		// Polls for up to 10000 ms until the dictionary that MainActivity fetches has arrived,
		// because ChooseActivity is later opened on the "GENDER" code.
		assertTrue("dictionary loaded", waitUntil(() -> !DictitemDataUtil.getDictitem().getDictiemsByDictcode("GENDER").isEmpty(), 10000));
		// A single consult is shared by every iteration, and the ChatHistoryActivity case adds
		// attributes to it, so screens handled after that one see those attributes too.
		ConsultObject consult = newQuestion(userid);

		// Lists the manifest's activities in the order the package manager returns them, which
		// also fixes the order in which the shared consult is changed.
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(app, info.name);
			// Uses the simple class name, so "a.b.ChatActivity" becomes "ChatActivity"; a name
			// with no dot stays whole because lastIndexOf returns -1.
			putCallersExtras(intent, info.name.substring(info.name.lastIndexOf('.') + 1), consult, userid);
			try {
				Parcel parcel = Parcel.obtain();
				// Writing the intent out and reading it back marshals every extra the way a real
				// start would, so an extra that cannot be serialized fails here and is recorded
				// for this screen.
				intent.writeToParcel(parcel, 0);
				// Rewinds to the start; without this, reading would begin at the end of the
				// written data.
				parcel.setDataPosition(0);
				intent = Intent.CREATOR.createFromParcel(parcel);
				Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
				// An empty content frame means no layout was ever set, even though creation raised
				// nothing.
				if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
					failed.add(info.name + ": no layout");
				}
			} catch (Throwable e) {
				// Throwable is caught so one failing screen does not stop the loop; the first
				// stack frame, when there is one, shows where it failed.
				failed.add(info.name + ": " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
			}
		}
		// More than one activity must be found, so an empty listing cannot pass without testing
		// anything.
		assertTrue(activities.length + " screens, failed:\n" + String.join("\n", failed), activities.length > 1 && failed.isEmpty());
	}

	/** Asks a question on the stand-in and describes it as BaseAdvisoryActivity.doNext hands it on. */
	private ConsultObject newQuestion(String userid) throws Exception {
		SendConsultAtionReq req = new SendConsultAtionReq();
		SendConsultAtionReq.Tagset tags = new SendConsultAtionReq.Tagset();
		tags.setUserid(userid);
		tags.setConsultarea("深圳");
		tags.setConsultcontent("信用卡额度怎么提高");
		tags.setConsulttype("01");
		req.setTagset(tags);
		req.setCrset(new SendConsultAtionReq.Crset());
		// The event id comes from the server's reply, so screens that look up the consult find one
		// that exists.
		SendConsultAtionResp resp = (SendConsultAtionResp) call(req, SendConsultAtionResp.class);
		ConsultObject consult = new ConsultObject();
		consult.setConsultcontent("信用卡额度怎么提高");
		consult.setConsulteventid(resp.getTagset().getConsulteventid());
		consult.setConsultuserid(userid);
		consult.setConsulttype("01");
		consult.setWaitingForAnswer(true);
		return consult;
	}

	/** The extras each screen's callers put (see the comments for the caller). */
	private void putCallersExtras(Intent intent, String screen, ConsultObject consult, String userid) throws Exception {
		// The first three cases fall through: ChatHistoryActivity gets attributes, data, username
		// and the consult; ChatActivity gets data, username and the consult; EvaluateActivity gets
		// only the consult.
		switch (screen) {
		case "ChatHistoryActivity": // ChatUtil.toChatHistory from ReplyListActivity: with the consult's attributes
			QueryConsultDetailResp.Crset.Attr attr = new QueryConsultDetailResp.Crset.Attr();
			attr.setAttrcode("CARD_PURPOSE");
			attr.setAttrvalue("购物");
			consult.setAttrlist(new ArrayList<QueryConsultDetailResp.Crset.Attr>(Arrays.asList(attr)));
		case "ChatActivity": // ChatUtil.toChat from BaseAdvisoryActivity.doNext
			intent.setData(Uri.parse(""));
			intent.putExtra(com.elterel.finhelpers.activity.ChatActivity.INTENT_EXTRA_USERNAME, "");
		case "EvaluateActivity": // ChatActivity "评价"
			intent.putExtra("ConsultObject", consult);
			break;
		case "ReplyListActivity": // BaseAdvisoryActivity.doNext, CurrentAdvisoryFrag
			intent.putExtra("Consult", consult);
			break;
		case "AnswerActivity": // MainServiceFrag after a grab
			intent.putExtra("Problem", consult);
			break;
		case "ReplyHistoryListActivity": // HistoryAdvisoryFrag: the reply's own Consult
			QueryHistoryConsultResp.Crset.Consult history = new QueryHistoryConsultResp.Crset.Consult();
			history.setConsulteventid(consult.getConsulteventid());
			history.setConsultcontent(consult.getConsultcontent());
			// Unlike the other consult cases, this screen receives the history response's own
			// Consult type rather than ConsultObject.
			history.setConsultnature("2");
			intent.putExtra("Consult", history);
			break;
		case "WebActivity": // FindFrag, MainAdvisoryFrag, BannerUtil
			intent.putExtra("url", Config.URL).putExtra("title", "发现");
			break;
		case "InforCardActivity": // AddAdvisoryActivity, MyAtentionFrag
			intent.putExtra("UserId", userid);
			break;
		case "BindTelActivity": // SettingFrag
			intent.putExtra("fromtype", "bind");
			break;
		case "ChooseActivity": // UserInfoActivity.toChooseItem
			intent.putExtra("dictcode", "GENDER").putExtra("checkedcode", "");
			break;
		case "JobsChooseActivity": // AssignedActivity
			intent.putExtra("institutioncode", "10").putExtra("checkedcode", "");
			break;
		case "SubbranchActivity": // OrganizationChooseActivity: a row of its list
			QueryFinancialinstitutionResp.Crset.Institution org = new QueryFinancialinstitutionResp.Crset.Institution();
			org.setInstitutioncode("10");
			org.setInstitutionname("招商银行");
			intent.putExtra("organization", org);
			break;
		// Both screens receive the same filled-in form under the same key.
		case "AssignUploadActivity": // AssignedActivity's filled-in form
		case "AssignedPreviewActivity": // AssignUploadActivity: the same form
			ServicePartyAuthReq.Tagset form = new ServicePartyAuthReq.Tagset();
			form.setUserid(userid);
			form.setRealname("张三");
			form.setOrgname("招商银行");
			form.setDepartment("科技园支行");
			form.setWorkpostname("理财经理");
			intent.putExtra("tagset", form);
			break;
		case "BaseCutImageActivity": // UserInfoActivity after the camera wrote its picture
			// Writes a real 40x30 PNG to the cache directory so that the path handed to the screen
			// points at a decodable image; PNG is lossless, so the quality value of 100 has no
			// effect.
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
			FileOutputStream out = new FileOutputStream(picture);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			intent.putExtra("cut_resource", "cut_from_camera").putExtra("cut_from_camera_path", picture.getPath())
					.putExtra("orientations", 0);
			break;
		// Screens not named here are started with no extras.
		default:
		}
	}
}
