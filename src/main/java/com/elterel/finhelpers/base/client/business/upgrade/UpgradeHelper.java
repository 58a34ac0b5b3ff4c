/*
 * Checks a remote XML manifest for a newer build of this app and reports the outcome to an
 * IUpgradeCallback, through a single shared instance. checkUpdate first asks FileDownLoad whether
 * the file recorded by setFileid is still downloading. It then checks whether the APK path saved
 * under the "upgrade" preference is a newer build of this app, and only otherwise starts a
 * VerConfigTask. That task fetches the manifest off the UI thread, parserVersionInfo flattens it
 * into an UpgradeInfo, and onPostExecute compares its version with the installed versionCode. The
 * verConfigTask field doubles as the in-flight flag, so checkUpdate starts no second check while
 * one is pending.
 */
package com.elterel.finhelpers.base.client.business.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Xml;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.download.FileDownLoad;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 升级器帮助类
 * 
 */
public class UpgradeHelper {

	private static final String TAG = "GetVersionConfig";
	/**
	 * Must be set through setUpgradeCallback before checkUpdate, which throws
	 * IllegalArgumentException otherwise; init clears it again.
	 */
	private IUpgradeCallback iUpgradeCallback;
	// 是否后台自动更新
	private static final boolean AUTO_UPDATE = true;
	// 连接超时时间
	private static final int HTTPTIMEOUT = 6 * 1000;
	/**
	 * Non-null while a version check is in flight; isChecking reads it, and the task clears it in
	 * onPostExecute and onCancelled so a later checkUpdate can start a new check.
	 */
	private VerConfigTask verConfigTask;
	// 文件下载id
	private String fileid;
	/**
	 * Replaced on each checkUpdate call and read later by isLocalExist and by the task's
	 * onPostExecute for package and versionCode lookups.
	 */
	private Context context;

	/**
	 * Holder idiom: INSTANCE is built when this nested class is first initialized, which is the
	 * first getInstance call, and class initialization runs only once.
	 */
	private static class UpgradeHelperHolder {
		static final UpgradeHelper INSTANCE = new UpgradeHelper();
	}

	public static UpgradeHelper getInstance() {
		return UpgradeHelperHolder.INSTANCE;
	}

	private UpgradeHelper() {
	}

	/**
	 * Resets callback, file id and pending task but leaves context and the path stored under
	 * "upgrade", so a previously saved download can still be found by isLocalExist.
	 */
	public void init() {
		fileid = null;
		verConfigTask = null;
		iUpgradeCallback = null;
	}

	public void setUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
		this.iUpgradeCallback = iUpgradeCallback;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
		// The path FileDownLoad reports for this id is persisted under the "upgrade" key, which
		// getFilepath reads back on later checks.
		SysSharePres.getInstance().putString("upgrade", FileDownLoad.getInstance().getFilepath(fileid));
	}

	public void checkUpdate(Context context) {
		this.context = context;
		if (iUpgradeCallback == null) {
			throw new IllegalArgumentException("not IUpgradeCallback ,what u want?");
		}
		// Order matters: a running background download wins over a finished file, and a new check
		// starts only when neither applies; if a check is already pending, the call returns
		// without any callback.
		if (isBackground()) {
			// 后台下载中
			iUpgradeCallback.onUpgradeBack(false);
		} else if (isLocalExist()) {
			// 已经下载
			iUpgradeCallback.onUpgradeComplete(true, getFilepath());
		} else if (!isChecking()) {
			// check
			verConfigTask = new VerConfigTask();
			verConfigTask.execute();
		}
	}

	public boolean isBackground() {
		return FileDownLoad.getInstance().query(fileid);
	}

	public boolean isChecking() {
		return verConfigTask != null ? true : false;
	}

	private String getFilepath() {
		String filepath = SysSharePres.getInstance().getString("upgrade");
		return filepath;
	}

	/**
	 * True only when the saved path is non-empty, parses as an APK, carries this app's package
	 * name and has a versionCode strictly above the installed one; for example, installed 12 with
	 * archive 12 gives false, archive 13 gives true.
	 */
	private boolean isLocalExist() {
		boolean isExist = false;
		if (!StringUtil.isEmpty(getFilepath())) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(getFilepath(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				String packageName = info.packageName;
				if (context.getPackageName().equals(packageName) && info.versionCode > SystemManage.getVersionCode(context)) {
					isExist = true;
				}
			}
		}
		return isExist;
	}

	public class UpgradeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String platform;
		private String versionname;// 版本名称 如2.1
		private int version;// 版本号
		private boolean upgradeforce;// 是否强制更新
		private String downloadurl;
		private String description;
		private String title;// 更新标题
		private boolean updateplay; // 是否有更新说明 true为有
		private String dataVersion; // 数据版本号
		private String guideVersion; // 引导页面版本号

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getVersionname() {
			return versionname;
		}

		public void setVersionname(String versionname) {
			this.versionname = versionname;
		}

		public int getVersion() {
			return version;
		}

		/**
		 * Integer.parseInt throws NumberFormatException on null or non-decimal text, so the
		 * version-code element must be present and numeric.
		 */
		public void setVersion(String version) {
			this.version = Integer.parseInt(version);
		}

		public boolean getUpgradeforce() {
			return upgradeforce;
		}

		public void setUpgradeforce(String upgradeforce) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; a missing or
			// different value gives false.
			this.upgradeforce = Boolean.parseBoolean(upgradeforce);
		}

		public String getDownloadurl() {
			return downloadurl;
		}

		public void setDownloadurl(String downloadurl) {
			this.downloadurl = downloadurl;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean getUpdateplay() {
			return updateplay;
		}

		public void setUpdateplay(boolean updateplay) {
			this.updateplay = updateplay;
		}

		public String getDataVersion() {
			return dataVersion;
		}

		public void setDataVersion(String dataVersion) {
			this.dataVersion = dataVersion;
		}

		public String getGuideVersion() {
			return guideVersion;
		}

		public void setGuideVersion(String guideVersion) {
			this.guideVersion = guideVersion;
		}

	}

	/**
	 * Flattens the document into a map from element name to text, ignoring nesting, then copies
	 * known keys into a new UpgradeInfo; any parse or read error is logged and yields null.
	 */
	private UpgradeInfo parserVersionInfo(XmlPullParser parser) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// The root element holds child elements rather than text, so it is skipped
					// instead of being read with nextText.
					if (!tag.equals("upgrade-info")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag; an element that contains child elements makes it throw
						// XmlPullParserException, which ends the parse with null.
						String value = parser.nextText();
						// A repeated element name overwrites the earlier value, so the last
						// occurrence wins.
						map.put(tag, value);
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
			LogUtil.e(TAG, "setUpgradeInfo map=" + map.toString());
			UpgradeInfo upgradeInfo = new UpgradeInfo();
			upgradeInfo.setPlatform(map.get("platform"));
			// An element missing from the XML makes map.get return null, leaving the matching
			// string field null.
			upgradeInfo.setVersion(map.get("version-code"));
			upgradeInfo.setVersionname(map.get("version-name"));
			upgradeInfo.setUpgradeforce(map.get("upgrade-force"));
			upgradeInfo.setDownloadurl(map.get("downloadurl"));
			upgradeInfo.setTitle(map.get("title"));
			upgradeInfo.setDescription(map.get("description"));
			upgradeInfo.setDataVersion(map.get("version-datacode"));
			upgradeInfo.setGuideVersion(map.get("version-guidecode")); // 设置引导页面版本号
			return upgradeInfo;
		} catch (XmlPullParserException e) {
			LogUtil.i(TAG, e.toString());
		} catch (IOException e) {
			LogUtil.i(TAG, e.toString());
		}
		return null;
	}

	private class VerConfigTask extends AsyncTask<Void, Void, UpgradeInfo> {
		@Override
		protected UpgradeInfo doInBackground(Void... params) {
			InputStream is = null;
			HttpURLConnection httpconn = null;
			try {
				// Issues a GET to Config.UPGRADE_URL with the six-second timeout held in
				// HTTPTIMEOUT.
				httpconn = HttpUtil.createHttpGet(Config.UPGRADE_URL, HTTPTIMEOUT);
				int responseCode = httpconn.getResponseCode();
				// Any other status, such as 304 or 500, falls through to return null, which
				// onPostExecute reports as no update.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = httpconn.getInputStream();
					XmlPullParser parser = Xml.newPullParser(); // 获取xml的解析器
					parser.setInput(is, "utf-8");
					UpgradeInfo upgradeInfo = parserVersionInfo(parser);
					return upgradeInfo;
				}
			} catch (MalformedURLException e) {
				LogUtil.i(TAG, e.toString());
			} catch (IOException e) {
				LogUtil.i(TAG, e.toString());
			} catch (XmlPullParserException e) {
				LogUtil.i(TAG, e.toString());
			} finally {
				// Runs on every exit, including the early return of the parsed result, so the
				// stream and connection are released on success too.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					LogUtil.i(TAG, e.toString());
				}
				if (httpconn != null) {
					httpconn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			verConfigTask = null;
		}

		@Override
		protected void onPostExecute(UpgradeInfo result) {
			super.onPostExecute(result);
			if (null != result) {
				int version = SystemManage.getVersionCode(context);
				// Only a strictly higher server version counts: installed 12 against server 12
				// reports false, against 13 reports true.
				if (version < result.getVersion()) { // 需要更新版本
					iUpgradeCallback.onCheckResult(true, result);
					verConfigTask = null;
					return;
				}
			}
			// result is null here after a network, status or parse failure, so onCheckResult must
			// accept a null info.
			iUpgradeCallback.onCheckResult(false, result);
			verConfigTask = null;
		}
	}
}
