/*
 * Form panel for external accounts that replaces the standard save button with a branching
 * command. A new password-authorized account with no person asks for confirmation before saving.
 * With a person, the account is saved and, if the person has an email, the user-creation utility
 * is notified with the login, the captured password and the person. In every other case the panel
 * saves only when the form changed, and otherwise switches the editing subtab to view mode. Each
 * save goes through saveAndRefreshAllSubtabs, which also reactivates the permission map subtabs.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.PermissionMapSubTab;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

public class ExternalAccountFormPanel extends AccountFormPanel<ExternalAccount>
{
    /**
     * Holds the password copied from PasswordAuthorizationDetails in onBeforeSave, for the
     * new-user notification that follows the save.
     */
    private String password;
    
    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Replaces the inherited save button instead of adding a second one.
        replaceButton(SaveToolbarButton.class, new SaveToolbarButton(new IBoxButtonCommand() {

            @Override
            public void execute() {
                if ((getObject().getAuthorizationDetails() != null) && (getObject()
                        .getAuthorizationDetails() instanceof PasswordAuthorizationDetails)) {
                    if (getObject().isNew()) {
                        final Person person = getObject().getPerson();
                        // Without a person, saving waits for the user to approve the dialog.
                        // Declining runs no save command here.
                        if (person == null) {
                            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                                    new TranslatableLabel("subtab.account.confirmDialog.title"),
                                    new TranslatableLabel("subtab.account.confirmDialog.text")
                            );
                            confirmationDialog.getApproveButton().setOnClickCommand(new ICommand() {
                                @Override
                                public void execute() {
                                    saveAndRefreshAllSubtabs();
                                }
                            }).setTitle("subtab.account.confirmDialog.yes").setId(null);
                            confirmationDialog.getDeclineButton().setTitle("subtab.account.confirmDialog.no");
                            getMainFrame().showModalDialog(confirmationDialog);
                        } else {
                            saveAndRefreshAllSubtabs();
                            // The new-user notification is sent only when the person has a
                            // non-null, non-empty email.
                            if ((person.getEmail() != null) && (person.getEmail().length() != 0)) {
                                getUserCreatingUtil().processNewUserEvent(getObject().getLogin(), password, person);
                            }
                        }
                    } else {
                        // An existing account is saved only when changed; otherwise the subtab
                        // just returns to view mode without a save.
                        if (isChanged()) {
                            saveAndRefreshAllSubtabs();
                        } else {
                            ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
                        }
                    }
                } else {
                    // Accounts without password authorization follow the same changed-or-view
                    // rule, with no confirmation and no notification.
                    if (isChanged()) {
                        saveAndRefreshAllSubtabs();
                    } else {
                        ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
                    }
                }
            }

            // Returning false keeps the button from switching box mode by itself; the command and
            // onAfterSave set the view mode.
            @Override
            public boolean isSwitchBoxModeOnClick() {
                return false;
            }
        }, true) {
            // Form processing on submit is skipped for objects that are deleted or marked deleted.
            public boolean shouldProcessFormOnSubmit() {
                return !isFormObjectDeleted() && !isFormObjectMarkedDeleted();
            }

            @Override
            public boolean isVisible() {
                return isSaveButtonVisible();
            }
        });
    }

    /**
     * After each save, the editing subtab returns to view mode.
     */
    @Override
    public void onAfterSave() {
        super.onAfterSave();
        ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
    }

    @Override
    public void onBeforeSave() {
        // The password is copied before the base onBeforeSave so it is still held for the
        // notification after the save.
        if ((getObject().getAuthorizationDetails() != null) && (getObject()
                .getAuthorizationDetails() instanceof PasswordAuthorizationDetails)) {
            password = ((PasswordAuthorizationDetails)getObject().getAuthorizationDetails()).getPassword();
        }
        super.onBeforeSave();
    }

    /**
     * Runs the save processor with this panel as both arguments, then activates each
     * PermissionMapSubTab in turn.
     */
    private void saveAndRefreshAllSubtabs() {
        getProcessorFactory().createSaveProcessor().process(ExternalAccountFormPanel.this, ExternalAccountFormPanel.this);
        // reactivate permission subtabs after saving
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof PermissionMapSubTab) {
                subTab.onActivate();
            }
        }
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }
}
