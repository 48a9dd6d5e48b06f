/*
 * Single-select for external accounts that limits choices with an external-account restriction
 * callback and reports ExternalAccount as its type.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single;

import com.dradenor.suite.modules.account.datasource.ExternalAccountRestrictionCallback;
import com.dradenor.suite.modules.account.domain.ExternalAccount;

/**
 * Example implementation for {@link ExternalAccount} domain object. 
 *
 */
public class CExternalAccountSingleSelectImpl extends CAccountSingleSelectImpl<ExternalAccount> {

    public CExternalAccountSingleSelectImpl(String wicketId) {
        super(wicketId, "externalAccountSingleSelectModalPanel");
        // The restriction is added after the base constructor has set the user-key representer.
        addRestrictionsCriteria(new ExternalAccountRestrictionCallback());
    }

    public CExternalAccountSingleSelectImpl() {
        this("control");
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        // A fixed class keeps the type known even when the model is empty, where the base returns
        // null.
        return ExternalAccount.class;
    }
}
