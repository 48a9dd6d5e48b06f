/*
 * Binds the generic AccountServiceImpl to ExternalAccount and exposes it as
 * ExternalAccountService, adding no behaviour.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.services.ExternalAccountService;

public class ExternalAccountServiceImpl extends AccountServiceImpl<ExternalAccount> implements ExternalAccountService {
}
