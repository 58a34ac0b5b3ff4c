/*
 * Process-wide static store for the logged-in operator's data. Most string fields are
 * write-through caches: setters assign the static field and also persist the value through
 * SysSharePres, while getters return the field unless it is empty and otherwise fall back to the
 * persisted value, so values survive a process restart. The service number is always read back
 * from preferences. The dictionary list, watermark, launch flag and version fields live only in
 * memory and reset with the process.
 */
package com.elterel.finhelpers.base.client;

import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which holds session-bound variables. variables in this class correspond to values from session,
 * and allow to assess them from anywhere in the application
 */
public class Session {


	private static String opername;

	private static String userid;

	private static String servnumber;

	private static String contactphone;

	private static List<Dictitem> dictitem = new ArrayList<Dictitem>();

	protected static String token;

	private static String password ;

	private static String accounts4A;

	private static String watermark;

	private static String region;

    private static boolean  islunched;

    /**
     * Starts as true and stays so until setLastestVersion changes it.
     */
    private static boolean isLastestVersion = true;

    private static String lastestVersionName;

    public static boolean isIslunched() {
        return islunched;
    }

    public static void setIslunched(boolean islunched) {
        Session.islunched = islunched;
    }

    /**
     * Not cached here; both reads and writes go straight to SysSharePres.
     */
    public static   boolean isStillDownLoad(){
      return SysSharePres.getInstance().getIsStillDownLoad();
    }

    public static   void  setStillDownLoad(boolean isStillDownLoad){
        SysSharePres.getInstance().setIsStillDownLoad(isStillDownLoad);
    }


	/**
	 * Example: after a restart userid is null, so the operator id saved by the last setUserid is
	 * returned, and the field itself stays null.
	 */
	public static String getUserid() {
		return StringUtil.isEmpty(userid)?SysSharePres.getInstance().getOperid():userid;
	}

	public static void setUserid(String operid) {
		userid = operid;
		SysSharePres.getInstance().setOperid(operid);

	}

	public static String getOpername() {
		return StringUtil.isEmpty(opername)?SysSharePres.getInstance().getOpername():opername;

	}

	public static void setOpername(String opername) {
		Session.opername = opername;
		SysSharePres.getInstance().setOpername(opername);
	}

	public static String getAccounts4A() {
		return StringUtil.isEmpty(accounts4A)?SysSharePres.getInstance().getAccounts4a():accounts4A;
	}

	public static void setAccounts4A(String accounts4a) {
		accounts4A = accounts4a;
		SysSharePres.getInstance().setAccounts4a(accounts4A);
	}

	public static String getPassword() {
		return StringUtil.isEmpty(password)?SysSharePres.getInstance().getPassword():password;
	}

	public static void setPassword(String password) {
		Session.password = password;
		SysSharePres.getInstance().setPassword(password);
	}

	public static String getToken() {
		return StringUtil.isEmpty(token)?SysSharePres.getInstance().getToken():token;
	}

	public static void setToken(String token) {
		Session.token = token;
		SysSharePres.getInstance().setToken(token);
	}

	public static String getRegion() {
		return StringUtil.isEmpty(region)?SysSharePres.getInstance().getRegion():region;
	}

	public static void setRegion(String region) {
		Session.region = region;
		SysSharePres.getInstance().setRegion(region);
	}

	/**
	 * Unlike the other getters, this always reloads from the "servnumber" preference key and
	 * overwrites the field, so the in-memory copy is never consulted.
	 */
	public static String getServnumber() {
		servnumber =  SysSharePres.getInstance().getString("servnumber");
		return servnumber;
	}


	public static void setServnumber(String servnumber) {
		SysSharePres.getInstance().putString("servnumber",servnumber);
		Session.servnumber = servnumber;

	}

	/**
	 * Returns the live shared list, so changes made by callers, including the clear in
	 * clearSystemInfo, are seen by every reader.
	 */
	public static List<Dictitem> getDictitem() {
		return dictitem;
	}

	/**
	 * Appends to the shared list instead of replacing it, so calling this twice with the same
	 * items leaves duplicates; a null argument makes addAll throw.
	 */
	public static void setDictitem(List<Dictitem> dictitem) {
		Session.dictitem.addAll(dictitem);
	}

    public static String getContactphone() {
        return StringUtil.isEmpty(contactphone)?SysSharePres.getInstance().getContactphone():contactphone;
    }

    public static void setContactphone(String contactphone) {
        Session.contactphone = contactphone;
        SysSharePres.getInstance().setContactphone(contactphone);
    }

    /**
     * Never returns null; an unset watermark reads as an empty string.
     */
    public static String getWatermark() {
		return watermark==null?"":watermark;
	}

	public static void setWatermark(String watermark) {
		Session.watermark = watermark;
	}


	/**
	 * Writes empty strings for user id, name, region and service number to both memory and
	 * preferences, clears the watermark and empties the dictionary list. Token, password,
	 * accounts4A and contact phone are left unchanged. Because the fallback getters then find
	 * empty preferences too, the cleared fields read as empty.
	 */
	public static void clearSystemInfo(){
		setUserid("");
		setOpername("");
		setRegion("");
		setServnumber("");
		setWatermark("");
		getDictitem().clear();
	}

    public static boolean isLastestVersion() {
        return isLastestVersion;
    }

    public static void setLastestVersion(boolean isLastestVersion) {
        Session.isLastestVersion = isLastestVersion;
    }

    public static String getLastestVersionName() {
        return lastestVersionName;
    }

    public static void setLastestVersionName(String lastestVersionName) {
        Session.lastestVersionName = lastestVersionName;
    }
}
