/*
 * Reports whether a suite app is enabled for an account by looking up the app's name in the
 * account's preferences.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.account.services.impl.preferences.SuiteAppsUtil;

import java.util.Set;

/**
 * Implementation of SuiteAppsUtil.
 */
public class SuiteAppsUtilImpl implements SuiteAppsUtil {

  private IPreferenceServiceUtil preferenceServiceUtil;

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAppEnabled(Account account, SuiteApp suiteApp) {
    Set<String> enabledSuiteApps = preferenceServiceUtil.getForAccount(account).getEnabledSuiteApps();
    // A missing set counts as no apps enabled. The match uses the app's toString value exactly, so
    // case matters.
    if (enabledSuiteApps != null && enabledSuiteApps.contains(suiteApp.toString())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Must be set before isAppEnabled is called.
   */
  public void setPreferenceServiceUtil(IPreferenceServiceUtil preferenceServiceUtil) {
    this.preferenceServiceUtil = preferenceServiceUtil;
  }
}
