package com.dradenor.suite.modules.account.frontend.preferences.definition.module;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.modules.IPreferencesConfigurer;
import com.dradenor.suite.kernel.util.MultilanguageUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IModulePreferences;
import com.dradenor.suite.modules.account.services.IPreferenceServiceUtil;
import com.dradenor.suite.modules.account.services.ModulePreferencesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Abstract definition class that provides inquiry module specific information.
 */
public abstract class InquiryModuleDefinition
  implements IPreferencesConfigurer
{
  /**
   * Stays null until set or until the first getModulePreferencesByAccount call fills it from
   * getInquiryPreferencesService.
   */
  ModulePreferencesService modulePreferencesService;

  /** The multilanguage string class. */
  Class<? extends IMultilanguageString> multilanguageStringClass;

  private String moduleName;

  /**
   * Gets the inquiry preferences service instance.
   *
   * @return ModulePreferencesService
   */
  public abstract ModulePreferencesService getInquiryPreferencesService();

  /**
   * Implemented by each concrete inquiry module; this class never calls it.
   */
  public abstract IPreferenceServiceUtil getAccountPreferencesServiceUtil();

  /**
   * Set the unique inquiry module name.
   *
   * @param moduleName
   */
  @Required
  public void setModuleName(final String moduleName)
  {
    this.moduleName = moduleName;
  }

  /**
   * Gets the {@link IMultilanguageString} class for multilanguage support.
   *
   * @return multilanguageStringClass
   */
  public Class<? extends IMultilanguageString> getMultilanguageStringClass()
  {
    return multilanguageStringClass;
  }

  /**
   * Set the {@link IMultilanguageString} class for multilanguage support.
   *
   * @param multilanguageStringClass
   */
  public void setMultilanguageStringClass(final Class<? extends IMultilanguageString> multilanguageStringClass)
  {
    this.multilanguageStringClass = multilanguageStringClass;
  }

  /**
   * Gets the prefs for the given account.
   *
   * @param account
   * @return prefs
   */
  public IModulePreferences getModulePreferencesByAccount(final Account account)
  {
    // Lazy lookup: an injected service wins, otherwise the abstract factory method is asked once
    // and its result is kept for later calls.
    if (modulePreferencesService == null)
    {
      modulePreferencesService = getInquiryPreferencesService();
    }

    return modulePreferencesService.getAccountPreferences(account);
  }

  /**
   * Query all active languages by this multilanguage definition.
   *
   * @return active languages
   */
  @Override
  public List<Language> getActiveLanguages()
  {
    // Passes multilanguageStringClass as set; if it was never set, null is passed on.
    return MultilanguageUtil.getInstance().getActiveLanguages(multilanguageStringClass);
  }

  public String getModuleName()
  {
    return moduleName;
  }

  /**
   * Setting this beforehand stops getModulePreferencesByAccount from calling
   * getInquiryPreferencesService.
   */
  public void setModulePreferencesService(final ModulePreferencesService modulePreferencesService)
  {
    this.modulePreferencesService = modulePreferencesService;
  }

}
