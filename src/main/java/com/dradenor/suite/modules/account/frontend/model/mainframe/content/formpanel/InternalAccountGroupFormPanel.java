/*
 * Form panel for internal account groups that sets the inherited group type key in its constructor
 * and hides the copy button.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

public class InternalAccountGroupFormPanel extends AccountGroupFormPanel<InternalAccountGroup> {

    public InternalAccountGroupFormPanel() {
        accountGroupType = "internal.account.frontend";
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

}
