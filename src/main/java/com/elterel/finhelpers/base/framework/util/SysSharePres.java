package com.elterel.finhelpers.base.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elterel.finhelpers.base.FinApplication;

/**
 * The app's own shared preferences (file "sys_share_pres"): session values and other flags.
 */
public class SysSharePres {

	private static SysSharePres instance;

	private final Context context;

	private final SharedPreferences prefs;

	private SysSharePres(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("sys_share_pres", Context.MODE_PRIVATE);
	}

	/**
	 * The instance of the running application (a new one if the application was created anew).
	 */
	public static synchronized SysSharePres getInstance() {
		if (instance == null || instance.context != FinApplication.getContext()) {
			instance = new SysSharePres(FinApplication.getContext());
		}
		return instance;
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	/**
	 * Values are stored as written and have always been; there is no older format to convert.
	 */
	public void upgradeEncrypt() {
	}

	public String getAccounts4a() {
		return getString("accounts4a");
	}

	public void setAccounts4a(String value) {
		putString("accounts4a", value);
	}

	public String getContactphone() {
		return getString("contactphone");
	}

	public void setContactphone(String value) {
		putString("contactphone", value);
	}

	public String getCustmgrtype() {
		return getString("custmgrtype");
	}

	public void setCustmgrtype(String value) {
		putString("custmgrtype", value);
	}

	public boolean getIsStillDownLoad() {
		return getBoolean("isStillDownLoad");
	}

	public void setIsStillDownLoad(boolean value) {
		putBoolean("isStillDownLoad", value);
	}

	public void setLastOperationTime(long time) {
		prefs.edit().putLong("lastOperationTime", time).commit();
	}

	public String getLoginType() {
		return getString("loginType");
	}

	public void setLoginType(String value) {
		putString("loginType", value);
	}

	public String getLogindate() {
		return getString("logindate");
	}

	public void setLogindate(String value) {
		putString("logindate", value);
	}

	public String getOperid() {
		return getString("operid");
	}

	public void setOperid(String value) {
		putString("operid", value);
	}

	public String getOpername() {
		return getString("opername");
	}

	public void setOpername(String value) {
		putString("opername", value);
	}

	public String getOrgid() {
		return getString("orgid");
	}

	public void setOrgid(String value) {
		putString("orgid", value);
	}

	public String getPassword() {
		return getString("password");
	}

	public void setPassword(String value) {
		putString("password", value);
	}

	public int getPictureNUmber() {
		return prefs.getInt("pictureNumber", 0);
	}

	public void setPictureNUmber(int value) {
		prefs.edit().putInt("pictureNumber", value).commit();
	}

	public String getRegion() {
		return getString("region");
	}

	public void setRegion(String value) {
		putString("region", value);
	}

	public String getToken() {
		return getString("token");
	}

	public void setToken(String value) {
		putString("token", value);
	}
}
