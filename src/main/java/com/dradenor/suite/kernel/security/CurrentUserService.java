/*
 * Prepares an Account to act as the current user. It loads the account preferences with their
 * language eagerly fetched, attaches a per-account copy of each module's preferences, and builds
 * the permission map when permission checking is on. AuthenticationRunner calls
 * initializeCurrentUser right after installing a new authentication.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountPreferences;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.domain.Preferences;
import com.dradenor.suite.modules.account.permission.impl.PermissionCheckingManager;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class CurrentUserService
{

  @Autowired
  private HibernateTemplate hibernateTemplate;

  @Autowired
  private PermissionCheckingManager permissionCheckingManager;
  
  private IPreferenceServiceUtil accountPreferencesServiceUtil;

  AccountService accountService;

  public void initializeCurrentUser(final Account account)
  {

    AccountPreferences accountPreferences = accountPreferencesServiceUtil.getForAccount(account);

    // Hibernate's initialize forces the lazy language reference to load now, so it can be read
    // later without an open session.
    hibernateTemplate.initialize(accountPreferences.getLanguage()); // eager fetch languages

    account.setPreferences(accountPreferences);

    account.setModulesSpecificPreferences(createModulePreferenceCopy(account));

    // An account initialized while checking is off gets no permission map from this method.
    if (permissionCheckingManager.isPermissionCheckingEnable())
    {
      accountService.initAccountPermissionMap(account);
    }

  }

  public void setAccountPreferencesServiceUtil(IPreferenceServiceUtil accountPreferencesServiceUtil)
  {
    this.accountPreferencesServiceUtil = accountPreferencesServiceUtil;
  }

  public void setAccountService(com.dradenor.suite.modules.account.services.AccountService accountService)
  {
    this.accountService = accountService;
  }

  /**
   * Each map entry is replaced by its value's copy() result, pointed at this account and with its
   * temporary language cleared; keys are kept as they are.
   */
  private Map<String, IModulePreferences> createModulePreferenceCopy(final Account account)
  {
    Map<String, IModulePreferences> copyModulePreferencesMap = new HashMap<String, IModulePreferences>();
    for (Map.Entry<String, IModulePreferences> modulePreferencesEntry : accountPreferencesServiceUtil.getAccountModulesPreferences(account).entrySet())
    {
      IModulePreferences copyModulePreferences = (IModulePreferences)modulePreferencesEntry.getValue().copy();
      ((Preferences)copyModulePreferences).setAccount(account);
      copyModulePreferences.setTemporaryLanguage(null);
      copyModulePreferencesMap.put(modulePreferencesEntry.getKey(), copyModulePreferences);
    }
    return copyModulePreferencesMap;
  }

}
