/*
 * Form panel for any person that places a create-account button after the copy button and hides
 * the copy button. The button's command builds an internal or external account to match the
 * person's kind, sets the person on it, and opens the matching account form panel through an init
 * processor. The button is visible only while the person has no account. It is enabled only when
 * the base panel allows it and the current user may create that account type.
 */
package com.dradenor.suite.modules.persons.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NewToolbarButton;

public class PersonFormPanel<P extends Person> extends NewBasicEntityFormPanel<P> {

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        addToolbarButtonAfter(
                new NewToolbarButton("formPanel.person.createAccountButton", new ICommand() {
            @Override
            public void execute() {
                String formPanel = null;
                Account account = null;
                // Internal is checked first; each branch takes an Instantiator for its account
                // class and names the form panel that opens with the person already set.
                if (getObject().isInternal()) {
                    Instantiator<InternalAccount> instantiator = getNServiceRegister().getService(InternalAccount.class, Instantiator.class);
                    account = instantiator.instantiate();

                    formPanel = "internalAccountFormPanelWithPredefinedPerson";
                } else if (getObject().isExternal()) {
                    Instantiator<ExternalAccount> instantiator = getNServiceRegister().getService(ExternalAccount.class, Instantiator.class);
                    account = instantiator.instantiate();

                    formPanel = "externalAccountFormPanelWithPredefinedPerson";
                }
                assert account != null;
                account.setPerson(getObject());

                // Passes the new account and the chosen form panel name to an init processor built
                // for the main frame.
                getProcessorFactory().createInitProcessor(getMainFrame()).process(account, formPanel);
            }
        }) {
            @Override
            public boolean isEnabled() {
                // Base enablement is checked first; the permission lookup runs only when the base
                // allows it.
                boolean isEnabled = super.isEnabled();
                if (isEnabled) {
                    return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.CREATE, getObject().isInternal() ? InternalAccount.class : ExternalAccount.class);
                }
                return isEnabled;
            }

            @Override
            public boolean isVisible() {
                boolean isVisible = super.isVisible();
                // A linked account hides the button whatever the base visibility says.
                if (getObject().getAccount()!=null) {
                    return false;
                }

                return isVisible;
            }
        }, CopyToolbarButton.class);
    }

    public String getLogotype() {
        return "";
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
