/*
 * Holds a shared static set of permission flags built from the logged-in user's roles in
 * AppSession. initPermissions must run after login to fill the set; isHadPermission and
 * getPermissions only read what it currently holds.
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.meta.resp.UserLoginResp;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PermissionManager {

	public static final int PERMISSION_CHANGE_ROLE = 0;
	public static final int PERMISSION_ROLE_SERVICE = 1;//是否已经拥有顾问权限
	public static final int PERMISSION_ROLE_CERTIFIED_FAIL = 2;//顾问认证是否失败
	
	/**
	 * Public and returned as-is by getPermissions, so callers see and can change the live set.
	 */
	public static Set<Integer> permissions = new HashSet<Integer>();
	
	
	public static Set<Integer> initPermissions(){
		// Cleared first so flags from an earlier user never survive; if tag or role data is
		// missing, the set stays empty.
		permissions.clear();
		if(AppSession.getUserTagset()==null || AppSession.getUserCrset()==null){
			return permissions;
		}
		Iterator<UserLoginResp.Crset.Role> iterator = AppSession.getUserCrset().getRoles().iterator();
		while(iterator.hasNext()){
			UserLoginResp.Crset.Role item = iterator.next();
			// Only the first role of type "2" is examined, because the loop breaks after it. It
			// always grants PERMISSION_ROLE_SERVICE, and then, by cert status,
			// PERMISSION_CHANGE_ROLE for "3" or PERMISSION_ROLE_CERTIFIED_FAIL for "4".
			if("2".equals(item.getRoletype())){
				permissions.add(PERMISSION_ROLE_SERVICE);
				if("3".equals(item.getCertstatus())){//如果认证成功
					permissions.add(PERMISSION_CHANGE_ROLE);
				}else if("4".equals(item.getCertstatus())){
					permissions.add(PERMISSION_ROLE_CERTIFIED_FAIL);
				}
				 break;
			}
		}	
		return permissions;
	}
	
	public static Set<Integer> getPermissions() {
		return permissions;
	}
	
	public static boolean isHadPermission(int permission){
		return permissions.contains(permission);
	}
}
