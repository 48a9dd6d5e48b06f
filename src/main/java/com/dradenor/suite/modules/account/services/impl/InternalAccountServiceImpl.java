/*
 * Binds the generic AccountServiceImpl to InternalAccount and exposes it as
 * InternalAccountService, adding no behaviour.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.services.InternalAccountService;

public class InternalAccountServiceImpl extends AccountServiceImpl<InternalAccount> implements InternalAccountService {
}
