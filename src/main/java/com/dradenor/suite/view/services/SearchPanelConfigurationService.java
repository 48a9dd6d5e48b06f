/*
 * Saves a search panel configuration as an account's last-used one for a named grid panel bean. It
 * also exposes the loader, typed as the concrete SearchPanelConfigurationLoaderImpl, and the
 * deleter for these configurations.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.modules.account.domain.Account;

public interface SearchPanelConfigurationService {

  public void saveSearchPanelConfiguration(SearchPanelConfiguration config, Account account,
      String gridPanelBeanName);

  public SearchPanelConfigurationLoaderImpl getSearchPanelConfigurationLoader();
  
  public Deleter getSearchPanelConfigurationDeleter();
}
