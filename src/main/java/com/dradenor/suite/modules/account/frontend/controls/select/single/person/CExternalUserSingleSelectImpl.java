package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;

/***
 * Template of control representing single selection of user of the system. Control has dropdown / textbox with hint and button than opens
 * dialog for hierarchical selection and OK and Cancel buttons. User may cancel selection by pressing 'x' button which returns control
 * to initial state.
 * <p/>
 * User control differs from other select-controls slightly. When user is selected this control obviously should contain Account, however
 * account itself does not contain contact information like telephone number and email, because we store these infos inside "Person".
 * Therefore this control looks up the "Person" of the selected account when needed.
 */
public class CExternalUserSingleSelectImpl extends CUserSingleSelectImpl<ExternalAccount> {

    /**
     * Passing false selects the external modal panel bean and makes the no-selection fallback in
     * the base class resolve to ExternalPerson.
     */
    public CExternalUserSingleSelectImpl(final String wicketId) {
        super(wicketId, false);
    }

    public CExternalUserSingleSelectImpl() {
        this("control");
    }

    @Override
    public String getSearchingEntityName() {
        // Search runs over external persons, so ids handed to getValueById are person ids that the
        // base class maps back to their accounts.
        return "externalPerson";
    }

    /**
     * Returns type of object that may be selected in modal window of this control.
     * Need to set infoButton.
     *
     * @return type of object
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        // Always ExternalPerson, even when an account is selected, so the base lookup of the
        // selected person's reference class is bypassed.
        return ExternalPerson.class;
    }
}
