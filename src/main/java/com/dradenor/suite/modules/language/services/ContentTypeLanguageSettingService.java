/*
 * Service contract for an account's content-type language settings: one method returns them as a
 * list, and the other stores such a list for the account.
 */
package com.dradenor.suite.modules.language.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.language.domain.ContentTypeLanguageSetting;

import java.util.List;

public interface ContentTypeLanguageSettingService {

    List<ContentTypeLanguageSetting> findAccountLanguageSetting(Account activedAccount);

    void saveAccountPreferences(List<ContentTypeLanguageSetting> settings, Account activedAccount);
}
