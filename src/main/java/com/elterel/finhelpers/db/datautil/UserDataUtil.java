/*
 * Keeps one logged-in user's profile, rights and roles in three local tables (user, user_right,
 * user_role) and reads them back as a UserLoginResp. saveUser first copies the response into
 * AppSession, then clears all three tables and rewrites them from it. getUserInfo rebuilds the
 * response by reading the user row, then loading that user's rights and roles by its userid.
 * updateUserRole and updateUser change stored rows afterwards. updateUserRole chooses between
 * insert and update from the roles held in AppSession, so the session must already hold a Crset,
 * as saveUser sets it.
 */
package com.elterel.finhelpers.db.datautil;

import android.content.ContentValues;
import android.database.Cursor;

import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.db.BaseSQLite;
import com.elterel.finhelpers.meta.resp.UserLoginResp;

import java.util.ArrayList;
import java.util.List;

public class UserDataUtil extends BaseSQLite {

    private static UserDataUtil userDB;

    public static UserDataUtil getUserDB() {
        if (userDB == null) {
            userDB = new UserDataUtil();
        }
        return userDB;
    }

    public UserDataUtil() {

    }

    /**
     * The realname column is filled from getRealnameflag, and queryUserList reads it back with
     * setRealnameflag, so both methods must change together if the column or field changes.
     */
    private void insertUser(UserLoginResp.Tagset info) {
        String sql = "insert into user(userid, username, token,servnum,mystar,headpic, nickname,userposition,mylevel,realname,orgcode,orgname) values(?,?,?,?,?,?,?,?,?,?,?,?)";
        Object[] bindArgs = {info.getUserid(), info.getUsername(),
                info.getToken(), info.getServnum(), info.getMystar(),
                info.getHeadpic(), info.getNickname(),
                info.getUserposition(), info.getMylevel(),
                info.getRealnameflag(), info.getOrgcode(),
                info.getOrgname()};
        getDatabase().execSQL(sql, bindArgs);
    }

    public void deleteUserInfo() {
        String sql = "delete from  user where userid != -1";
        getDatabase().execSQL(sql);
    }

    /**
     * Returns the single rebuilt response, or null when the user table has no rows.
     */
    public UserLoginResp getUserInfo() {
        List<UserLoginResp> users = queryUserList();
        return !users.isEmpty() ? users.get(0) : null;
    }

    private List<UserLoginResp> queryUserList() {
        // One response object serves every row. If the table held several rows, each pass replaces
        // its tagset, so the last row read wins and at most one response is returned.
        UserLoginResp user = new UserLoginResp();
        List<UserLoginResp> infoList = new ArrayList<UserLoginResp>();
        String sql = "select * from  user";
        Cursor cursor = getDatabase().rawQuery(sql, null);
        UserLoginResp.Tagset tagset = null;
        while (cursor.moveToNext()) {
            tagset = new UserLoginResp.Tagset();
            tagset.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
            tagset.setUsername(cursor.getString(cursor
                    .getColumnIndex("username")));
            tagset.setToken(cursor.getString(cursor.getColumnIndex("token")));
            tagset.setServnum(cursor.getString(cursor.getColumnIndex("servnum")));
            tagset.setMystar(cursor.getString(cursor.getColumnIndex("mystar")));
            tagset.setHeadpic(cursor.getString(cursor.getColumnIndex("headpic")));
            tagset.setNickname(cursor.getString(cursor
                    .getColumnIndex("nickname")));
            tagset.setUserposition(cursor.getString(cursor
                    .getColumnIndex("userposition")));
            tagset.setMylevel(cursor.getString(cursor.getColumnIndex("mylevel")));
            tagset.setRealnameflag(cursor.getString(cursor
                    .getColumnIndex("realname")));
            tagset.setOrgcode(cursor.getString(cursor.getColumnIndex("orgcode")));
            tagset.setOrgname(cursor.getString(cursor.getColumnIndex("orgname")));
            user.setTagset(tagset);
        }
        cursor.close();
        if (tagset == null) {
            // no stored user
            return infoList;
        }
        // Rights and roles are loaded by the userid of the last user row read, so they belong to
        // the same user as the tagset.
        UserLoginResp.Crset crset = new UserLoginResp.Crset();
        String sqlright = "select * from  user_right where userid = ?";
        Cursor rightCursor = getDatabase().rawQuery(sqlright,
                new String[]{String.valueOf(tagset.getUserid())});
        List<UserLoginResp.Crset.Right> rights = new ArrayList<UserLoginResp.Crset.Right>();
        while (rightCursor.moveToNext()) {
            UserLoginResp.Crset.Right right = new UserLoginResp.Crset.Right();
            right.setRightstype(rightCursor.getString(rightCursor
                    .getColumnIndex("rightstype")));
            right.setRightsvalue(rightCursor.getString(rightCursor
                    .getColumnIndex("rightsvalue")));
            rights.add(right);
        }
        rightCursor.close();
        crset.setRights(rights);
        String sqlrole = "select * from  user_role where userid = ?";
        Cursor roleCursor = getDatabase().rawQuery(sqlrole,
                new String[]{String.valueOf(tagset.getUserid())});
        List<UserLoginResp.Crset.Role> roles = new ArrayList<UserLoginResp.Crset.Role>();
        while (roleCursor.moveToNext()) {
            UserLoginResp.Crset.Role role = new UserLoginResp.Crset.Role();
            role.setRoletype(roleCursor.getString(roleCursor
                    .getColumnIndex("roletype")));
            role.setCertstatus(roleCursor.getString(roleCursor
                    .getColumnIndex("certstatus")));
            roles.add(role);
        }
        roleCursor.close();
        crset.setRoles(roles);
        user.setCrset(crset);
        // The list therefore holds zero or one element, and getUserInfo relies on this by taking
        // index 0.
        infoList.add(user);
        return infoList;
    }

    /**
     * The trailing comma in the array initializer is legal Java and adds no element, so the array
     * still has three bind values for the three placeholders.
     */
    private void insertUserRight(UserLoginResp.Crset.Right right, String userId) {
        String sql = "insert into user_right(userid,rightstype,rightsvalue) values(?,?,?)";
        Object[] bindArgs = {userId, right.getRightstype(),
                right.getRightsvalue(),};
        getDatabase().execSQL(sql, bindArgs);
    }

    public void deleteUserRight() {
        String sql = "delete from  user_right where userid != -1";
        getDatabase().execSQL(sql);
    }

    private void insertUserRole(UserLoginResp.Crset.Role role, String userId) {
        String sql = "insert into user_role(userid,roletype,certstatus) values(?,?,?)";
        Object[] bindArgs = {userId, role.getRoletype(),
                role.getCertstatus(),};
        getDatabase().execSQL(sql, bindArgs);
    }

    public void deleteUserRole() {
        String sql = "delete from  user_role where userid != -1";
        getDatabase().execSQL(sql);
    }

    /**
     * Session fields are set before any table is touched. Then all three tables are cleared and
     * refilled, with every right and role row tagged by the tagset's userid.
     * getCrset().getRights() and getRoles() are iterated directly, so both must be non-null lists.
     */
    public void saveUser(UserLoginResp resp) {
        AppSession.setUserTagset(resp.getTagset());
        AppSession.setUserCrset(resp.getCrset());
        AppSession.setToken(resp.getTagset().getToken());

        // Clearing before inserting leaves only this login stored, which is what lets
        // queryUserList expect a single user row.
        deleteUserInfo();
        deleteUserRight();
        deleteUserRole();
        if (resp != null) {
            insertUser(resp.getTagset());
            for (UserLoginResp.Crset.Right right : resp.getCrset().getRights()) {
                insertUserRight(right, resp.getTagset().getUserid());
            }
            for (UserLoginResp.Crset.Role role : resp.getCrset().getRoles()) {
                insertUserRole(role, resp.getTagset().getUserid());
            }
        }
    }

    /**
     * Chooses by the role count in AppSession's memory, not by the table. With 0 or 1 role, it
     * inserts a new role of type "2" with the given status. With 2 or more, it updates the
     * certstatus of the existing type-"2" row for userId. For example, a session holding only role
     * "1" gets a type-"2" row added, while a session holding roles "1" and "2" has that row's
     * status changed. AppSession itself is not changed here.
     */
    public void updateUserRole(String userId, String statue) {
        if (AppSession.getUserCrset().getRoles().size() <= 1) {
            UserLoginResp.Crset.Role role = new UserLoginResp.Crset.Role();
            role.setCertstatus(statue);
            role.setRoletype("2");
            insertUserRole(role, userId);
        } else {
            String sql = "update  user_role set certstatus = ?"
                    + "  where userid = ?"
                    + " and roletype = '2' ";
            getDatabase().execSQL(sql, new Object[]{String.valueOf(statue), String.valueOf(userId)});
        }
    }

    /**
     * Writes the given column values to the user row for this userid through
     * SQLiteDatabase.update. Every key in values must name a column of the user table.
     */
    public void updateUser(String userId, ContentValues values) {
        getDatabase().update("user", values,
                "userid = ?", new String[]{String.valueOf(userId)});
    }

}
