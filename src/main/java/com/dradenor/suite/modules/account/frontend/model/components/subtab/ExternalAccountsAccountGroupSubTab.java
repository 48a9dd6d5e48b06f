/*
 * Specialises the account-group sub-tab for external accounts. References use ExternalAccount, the
 * grid shows login, first name, last name and email columns, and the title uses the external
 * prefix. The multi-select is built around the base class's grid.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.CAccountMultiSelect;
import com.dradenor.suite.modules.account.frontend.controls.select.multi.CExternalAccountMultiSelectImpl;

import java.util.Arrays;

public class ExternalAccountsAccountGroupSubTab extends AccountsAccountGroupSubTab<ExternalAccountGroup> {

    private static final String[] VISIBLE_COLUMNS = { "externalAccount#login", "externalAccount#person#firstName", "externalAccount#person#lastName",
            "externalAccount#person#contact#email" };

    @Override
    protected Class getAccountClass() {
        return ExternalAccount.class;
    }

    @Override
    public String[] getVisibleColumnsList() {
        // Returns a copy so callers cannot change the shared static array.
        return Arrays.copyOf(VISIBLE_COLUMNS, VISIBLE_COLUMNS.length, String[].class);
    }

    @Override
    protected String getSubTabLabelPrefix() {
        return "external";
    }

    @Override
    public CAccountMultiSelect createAccounMultiSelect() {
        // The base class assigns the grid before calling this, so the multi-select receives the
        // grid adapter rather than null.
        return new CExternalAccountMultiSelectImpl(getAccountGrid());
    }
}
