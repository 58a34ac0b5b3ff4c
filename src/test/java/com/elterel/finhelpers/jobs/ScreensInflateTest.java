package com.elterel.finhelpers.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.elterel.finhelpers.StandInTest;
import com.elterel.finhelpers.db.ChatDatabaseHelper;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/** Issue 6: every activity of the manifest opens and shows its layout, given what its callers hand it. */
public class ScreensInflateTest extends StandInTest {

	@Test
	public void everyManifestActivityInflates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = newPhone();
		UserLoginResp resp = register(phone, "123456");
		UserDataUtil.getUserDB().saveUser(resp);
		ChatProvider.mOpenHelper = new ChatDatabaseHelper(app, "chat_" + resp.getTagset().getUserid() + ".db");
		PreferenceUtils.setPrefString(app, "account", resp.getTagset().getUserid());
		ActivityInfo[] activities = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(app, info.name);
			try {
				Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
				ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
				if (content.getChildCount() == 0) {
					failed.add(info.name + ": no layout");
				}
			} catch (Throwable e) {
				StringWriter w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				failed.add(info.name + ": " + w.toString().substring(0, Math.min(3000, w.toString().length())));
			}
		}
		assertTrue(activities.length + " screens, failed:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
