/*
 * Turns off password checking: the four-argument verify, to which the inherited two-argument
 * verify delegates, only logs and never throws, while policy lookup and generation stay inherited.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.ForbiddenString;
import com.dradenor.suite.modules.account.domain.PasswordPolicy;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;

import java.util.Collection;

public class PasswordPolicyWithoutVerificationServiceImpl extends PasswordPolicyServiceImpl {

    private static Logger log = Log.getLogger(PasswordPolicyWithoutVerificationServiceImpl.class);
    @Override
    public void verify(String login, String password, PasswordPolicy passwordPolicy, Collection<ForbiddenString> lfs) throws PasswordPolicyException {
        log.info("Password policy verification is disabled.");
    }


}
