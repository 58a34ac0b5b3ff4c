/*
 * Both overloads pick the matching FragmentManager and share one replace-and-commit step.
 */
package com.elterel.finhelpers.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {

	/**
	 * Shows fragment in the activity's container, replacing what was there.
	 */
	public static void setFragment(FragmentActivity host, int containerId, Fragment fragment) {
		replace(host.getSupportFragmentManager(), containerId, fragment);
	}

	/**
	 * Shows fragment in a container of the host fragment's view, as a child fragment.
	 */
	public static void setFragment(Fragment host, int containerId, Fragment fragment) {
		replace(host.getChildFragmentManager(), containerId, fragment);
	}

	private static void replace(FragmentManager fm, int containerId, Fragment fragment) {
		// No back stack entry is added, so Back does not restore the replaced fragment; commit
		// runs later on the main thread and throws IllegalStateException if the host's state is
		// already saved.
		fm.beginTransaction().replace(containerId, fragment).commit();
	}
}
