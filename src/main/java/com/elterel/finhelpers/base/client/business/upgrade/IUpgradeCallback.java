/*
 * Reports an upgrade check result, the user backing out, and download completion with its path.
 */
package com.elterel.finhelpers.base.client.business.upgrade;

public interface IUpgradeCallback {

  public void onCheckResult(boolean result, UpgradeHelper.UpgradeInfo upgradeInfo);

  public void onUpgradeBack(boolean upgradeforce);

  public void onUpgradeComplete(boolean status, String filepath);
  
}
