/*
 * Static helpers that pick the internal or external user select, each built with the default id
 * "control".
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

import com.dradenor.suite.modules.account.domain.Account;

public final class UserSingleSelectFactory {
    public static CUserSingleSelectImpl createUserSingleSelect(final boolean isInternal) {
        return isInternal ? new CInternalUserSingleSelectImpl() : new CExternalUserSingleSelectImpl();
    }

    public static CUserSingleSelectImpl createUserSingleSelect(final Account account) {
        // The account must be non-null, since its isInternal() flag alone decides the variant.
        return createUserSingleSelect(account.isInternal());
    }

}
