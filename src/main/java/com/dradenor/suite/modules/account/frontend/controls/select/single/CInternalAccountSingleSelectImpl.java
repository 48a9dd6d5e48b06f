/*
 * Single-select for internal accounts that limits choices with an internal-account restriction
 * callback and reports InternalAccount as its type.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single;

import com.dradenor.suite.modules.account.datasource.InternalAccountRestrictionCallback;
import com.dradenor.suite.modules.account.domain.InternalAccount;

/**
 * Example implementation for {@link InternalAccount} domain object. 
 *
 */
public class CInternalAccountSingleSelectImpl extends CAccountSingleSelectImpl<InternalAccount> {

    public CInternalAccountSingleSelectImpl(String wicketId) {
        super(wicketId, "internalAccountSingleSelectModalPanel");
        // The restriction is added after the base constructor has set the user-key representer.
        addRestrictionsCriteria(new InternalAccountRestrictionCallback());
    }

    public CInternalAccountSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        // A fixed class keeps the type known even when the model is empty, where the base returns
        // null.
        return InternalAccount.class;
    }
}
