/*
 * Callback for a role switch; SettingFrag responds by re-querying the user card.
 */
package com.elterel.finhelpers.fragment;

public interface SwitchRoleListener {

	public void onSwitchRole(boolean isService);
	
}
