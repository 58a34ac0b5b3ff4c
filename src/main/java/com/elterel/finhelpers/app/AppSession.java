/*
 * Keeps the logged-in user's session and organization details as static fields on top of Session,
 * so every caller shares one copy. Many setters also write the value to SysSharePres. Their
 * getters fall back to that stored value when the in-memory copy is empty or zero, or always
 * reread it, so these values outlive the process. Role, country, info id and similar fields live
 * only in memory. setUserTagset drives login state, and clearInfo and clearUserInfo reset it
 * together.
 */
package com.elterel.finhelpers.app;

import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.meta.resp.UserLoginResp;

public class AppSession extends Session {

    /**
     * Preference key for one string that holds the default workspace of each operator, in the form
     * read by getDefaultWorkspace.
     */
    public static final String KEY_DEFAULTWORKSPACE = "defaultWorkspace";

    private static String orgid;

    private static String orgname;

    private static String orglevel;

    private static String routeRegion;

    private static String country;

    private static String custmgrtype;

    private static String verfitytype;

    private static boolean isRoute = false;

    /**
     * Set through setUserTagset, which ties it to whether a tagset is present, or directly through
     * setUserLogin.
     */
    private static boolean isUserLogin = false;

    private static boolean isInfoChanged = false;

    private static UserLoginResp.Tagset userTagset;

    private static UserLoginResp.Crset userCrset;

    private static String roleId = "";

    private static String infoId;

    private static boolean isLoginNoPsw;

    private static String subcmdid;

    private static String imei;

    private static String loginType;

    private static int pictureNUmber;

    private static String isspecial = "0";//	是否是特殊	是:1	否:0

    private static String logindate;

    public static String getVerfitytype() {
        return verfitytype;
    }

    public static void setVerfitytype(String verfitytype) {
        AppSession.verfitytype = verfitytype;
    }

    public static boolean isInfoChanged() {
        return isInfoChanged;
    }

    public static void setInfoChanged(boolean isInfoChanged) {
        AppSession.isInfoChanged = isInfoChanged;
    }

    public static boolean isRoute() {
        return isRoute;
    }

    public static void setRoute(boolean isRoute) {
        AppSession.isRoute = isRoute;
    }

    public static String getIsspecial() {
        return isspecial;
    }

    public static void setIsspecial(String isspecial) {
        AppSession.isspecial = isspecial;
    }

    public static boolean isLoginNoPsw() {
        return isLoginNoPsw;
    }

    public static void setLoginNoPsw(boolean isLoginNoPsw) {
        AppSession.isLoginNoPsw = isLoginNoPsw;
    }

    /**
     * Never throws on a missing tagset because getUserTagset creates an empty one. For
     * password-less logins the nickname is passed through StringUtil.replaceName before it is
     * returned.
     */
    public static String getCustname() {
        String custname = getUserTagset().getNickname();
        if (isLoginNoPsw()) {
            custname = StringUtil.replaceName(custname);
        }
        return custname;
    }

    /**
     * Lazily creates an empty Tagset so callers never get null. After a logout this returns a
     * fresh empty tagset while isUserLogin stays false.
     */
    public static synchronized UserLoginResp.Tagset getUserTagset() {
        if (userTagset == null) {
            userTagset = new UserLoginResp.Tagset();
        }
        return userTagset;
    }

    /**
     * A non-null tagset marks the user as logged in and copies its user id and service number into
     * Session. Null marks the user as logged out and blanks verfitytype, but leaves the Session
     * fields untouched.
     */
    public static void setUserTagset(UserLoginResp.Tagset userTagset) {
        AppSession.userTagset = userTagset;
        isUserLogin = userTagset != null;
        if (userTagset != null) {
            setUserid(userTagset.getUserid());
            setServnumber(userTagset.getServnum());
        }
        if (!isUserLogin) {
            setVerfitytype("");
        }
    }

    public static UserLoginResp.Crset getUserCrset() {
        return userCrset;
    }

    public static void setUserCrset(UserLoginResp.Crset userCrset) {
        AppSession.userCrset = userCrset;
    }

    public static boolean isUserLogin() {
        return isUserLogin;
    }

    public static void setUserLogin(boolean isUserLogin) {
        AppSession.isUserLogin = isUserLogin;
    }

    public static int getPictureNUmber() {
        // Zero counts as unset: with 0 in memory and 3 stored, this returns 3. setPictureNUmber(0)
        // stores 0 in both places.
        return pictureNUmber == 0 ? SysSharePres.getInstance().getPictureNUmber() : pictureNUmber;
    }

    public static void setPictureNUmber(int pictureNUmber) {
        AppSession.pictureNUmber = pictureNUmber;
        SysSharePres.getInstance().setPictureNUmber(pictureNUmber);
    }

    public static String getOrgid() {
        // Empty means unset, so a value stored by an earlier run is used until setOrgid is called.
        // clearInfo calls setOrgid(""), which blanks the stored copy too.
        return StringUtil.isEmpty(orgid) ? SysSharePres.getInstance().getOrgid() : orgid;
    }

    public static void setOrgid(String orgid) {
        AppSession.orgid = orgid;
        SysSharePres.getInstance().setOrgid(orgid);
    }

    public static String getOrgname() {
        // Always rereads the stored value and overwrites the field, so the field only mirrors the
        // preference. getOrglevel and getRouteRegion work the same way.
        orgname = SysSharePres.getInstance().getString("orgname");
        return orgname;
    }

    public static void setOrgname(String orgname) {
        SysSharePres.getInstance().putString("orgname", orgname);
        AppSession.orgname = orgname;
    }

    public static String getOrglevel() {
        orglevel = SysSharePres.getInstance().getString("orglevel");
        return orglevel;
    }

    public static void setOrglevel(String orglevel) {
        SysSharePres.getInstance().putString("orglevel", orglevel);
        AppSession.orglevel = orglevel;
    }

    public static String getRouteRegion() {
        routeRegion = SysSharePres.getInstance().getString("routeRegion");
        return routeRegion;
    }

    public static void setRouteRegion(String routeRegion) {
        AppSession.routeRegion = routeRegion;
        SysSharePres.getInstance().putString("routeRegion", routeRegion);
    }

    public static String getCustmgrtype() {
        // Same in-memory-then-stored fallback as getOrgid. getLogindate and getLoginType use it
        // too.
        return StringUtil.isEmpty(custmgrtype) ? SysSharePres.getInstance().getCustmgrtype() : custmgrtype;
    }

    public static void setCustmgrtype(String custmgrtype) {
        AppSession.custmgrtype = custmgrtype;
        SysSharePres.getInstance().setCustmgrtype(custmgrtype);
    }

    public static String getLogindate() {
        return StringUtil.isEmpty(logindate) ? SysSharePres.getInstance().getLogindate() : logindate;
    }

    public static void setLogindate(String logindate) {
        AppSession.logindate = logindate;
        SysSharePres.getInstance().setLogindate(logindate);
    }

    public static String getLoginType() {
        return StringUtil.isEmpty(loginType) ? SysSharePres.getInstance().getLoginType() : loginType;
    }

    public static void setLoginType(String loginType) {
        AppSession.loginType = loginType;
        SysSharePres.getInstance().setLoginType(loginType);
    }

    public static String getInfoId() {
        return infoId;
    }

    public static void setInfoId(String infoId) {
        AppSession.infoId = infoId;
    }

    /**
     * Blanks the Session identity fields and clears the dictionary before dropping the tagset,
     * which also ends the logged-in state. clearUserInfo then resets the password-less flag. Org
     * level, route region, customer manager type, login date, login type, IMEI and picture number
     * keep their values.
     */
    public static final void clearInfo() {
        setUserid("");
        setOpername("");
        setRegion("");
        setCountry("");
        setOrgid("");
        setOrgname("");
        setServnumber("");
        getDictitem().clear();
        setRoleId("");
        setUserTagset(null);
        clearUserInfo();
    }

    public static final void clearUserInfo() {
        setUserTagset(null);
        setLoginNoPsw(false);
    }

    /**
     * Entries are split on ";" and each entry on "/". With "u1/ws1;u2/ws2" and operator "u2", this
     * returns "ws2". The contains check only skips the split when the id appears nowhere. An exact
     * match on the first part is still required, so "u22/x" does not match "u2". Returns null when
     * nothing matches.
     */
    private static String getDefaultWorkspace() {
        String operid = getUserid();
        String defaultWorkspaceStr = SysSharePres.getInstance().getString(KEY_DEFAULTWORKSPACE, "");
        if (StringUtil.isNotEmpty(defaultWorkspaceStr) && defaultWorkspaceStr.contains(operid)) {
            String[] defaultArr = defaultWorkspaceStr.split(";");
            for (String s : defaultArr) {
                String[] arr = s.split("/");
                if (arr[0].equals(operid)) {
                    return arr[1];
                }
            }
        }
        return null;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        AppSession.roleId = roleId;
    }

    public static String getCountry() {
        return country;
    }

    public static void setCountry(String country) {
        AppSession.country = country;
    }

    public static String getSubcmdid() {
        return subcmdid;
    }

    public static void setSubcmdid(String subcmdid) {
        AppSession.subcmdid = subcmdid;
    }

    public static String getImei() {
        // Falls back to the stored "imei" preference when the in-memory value is empty. setImei
        // writes the store first, then the field.
        return StringUtil.isEmpty(imei) ? SysSharePres.getInstance().getString("imei") : imei;
    }

    public static void setImei(String imei) {
        SysSharePres.getInstance().putString("imei", imei);
        AppSession.imei = imei;
    }

}
