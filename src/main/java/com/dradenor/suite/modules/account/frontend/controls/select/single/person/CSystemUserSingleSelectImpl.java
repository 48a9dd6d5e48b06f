/*
 * Internal-user single select that differs from its parent only by clearing the info-button
 * command when constructed.
 */
package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

public class CSystemUserSingleSelectImpl extends CInternalUserSingleSelectImpl {

    public CSystemUserSingleSelectImpl(String wicketId) {
        super(wicketId);
        setInfoButtonClickingCommand(null);
    }

    public CSystemUserSingleSelectImpl() {
        this("control");
    }
}
