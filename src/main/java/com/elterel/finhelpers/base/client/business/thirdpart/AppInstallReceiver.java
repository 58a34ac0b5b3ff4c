/*
 * Sends finished downloads to the system installer and passes package install and removal
 * broadcasts on to registered listeners. A download-complete broadcast carries the file path in an
 * extra, which goes straight to SystemManage. Package added and removed broadcasts take the
 * package name from the intent data and hand it to every listener in the shared static map.
 */
package com.elterel.finhelpers.base.client.business.thirdpart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.ArrayList;
import java.util.HashMap;

public class AppInstallReceiver extends BroadcastReceiver {
  /**
   * Keyed by a name the caller chooses, so adding again under the same name replaces the earlier
   * listener. Entries stay until removeAppListener is called.
   */
  private static HashMap<String, AppListener> appListeners = new HashMap<String, AppListener>();

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("finhelpers.download.action.complete".equals(intent.getAction())) {
      String file = intent.getStringExtra("download_filepath");
      SystemManage.installPackageViaIntent(context, file);
    } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
      String packageName = intent.getData().getSchemeSpecificPart();
      // Loops over a copy, so a listener can add or remove listeners inside its callback without
      // breaking the iteration.
      for (AppListener listener : new ArrayList<AppListener>(appListeners.values())) {
        listener.onAppInstall(packageName);
      }
    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null) {
      String packageName = intent.getData().getSchemeSpecificPart();
      for (AppListener listener : new ArrayList<AppListener>(appListeners.values())) {
        listener.onAppUnInstall(packageName);
      }
    }
  }

  public static void addAppListener(String listerName, AppListener listen) {
    appListeners.put(listerName, listen);
  }
  
  public static void removeAppListener(String listerName) {
    appListeners.remove(listerName);
  }

  public interface AppListener {
    void onAppInstall(String appName);

    void onAppUnInstall(String appName);
  }
}
