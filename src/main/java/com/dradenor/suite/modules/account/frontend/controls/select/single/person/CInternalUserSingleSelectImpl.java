package com.dradenor.suite.modules.account.frontend.controls.select.single.person;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.persons.domain.InternalPerson;

/***
 * Template of control representing single selection of user of the system. Control has dropdown / textbox with hint and button than opens
 * dialog for hierarchical selection and OK and Cancel buttons. User may cancel selection by pressing 'x' button which returns control
 * to initial state.
 * <p/>
 * User control differs from other select-controls slightly. When user is selected this control obviously should contain Account, however
 * account itself does not contain contact information like telephone number and email, because we store these infos inside "Person".
 * Therefore this control looks up the "Person" of the selected account when needed.
 */
public class CInternalUserSingleSelectImpl extends CUserSingleSelectImpl<InternalAccount> {

    public CInternalUserSingleSelectImpl(final String wicketId) {
        // Passing true selects the internal modal panel bean and the InternalPerson fallback type.
        super(wicketId, true);
    }

    public CInternalUserSingleSelectImpl() {
        this("control");
    }

    @Override
    public String getSearchingEntityName() {
        return "internalPerson";
    }

    /**
     * Returns type of object that may be selected in modal window of this control.
     * Need to set infoButton.
     *
     * @return type of object
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        // Always InternalPerson, overriding the base choice that depends on the current selection.
        return InternalPerson.class;
    }

    @Override
    public ICommand getInfoButtonClickingCommand() {
        // A selected account that is not actual gets no info button command, so no detail dialog
        // opens; with nothing selected the inherited command is kept.
        if (getObjectFromModel() != null && !getObjectFromModel().isActual()) {
            return null;
        }

        return super.getInfoButtonClickingCommand();
    }

}
