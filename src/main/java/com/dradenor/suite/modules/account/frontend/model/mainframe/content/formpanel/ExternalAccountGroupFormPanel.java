/*
 * Account group form panel for external groups. It sets the group type to "External" and hides the
 * copy button.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;

public class ExternalAccountGroupFormPanel extends AccountGroupFormPanel<ExternalAccountGroup>
{
    public ExternalAccountGroupFormPanel()
    {
        this.accountGroupType = "External";
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
