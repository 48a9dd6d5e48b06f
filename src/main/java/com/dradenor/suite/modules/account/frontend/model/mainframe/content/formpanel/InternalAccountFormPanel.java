/*
 * Edits an internal account in a form panel whose save button runs its own command instead of the
 * inherited save. The command branches on whether the account uses password authorization and is
 * new. A new password account without a person goes through a confirmation dialog. One with a
 * person is saved, then triggers new-user processing with the password captured in onBeforeSave.
 * Every other case saves only when the form has changed, and otherwise just returns the editing
 * sub tab to view mode. Each save re-activates the permission map sub tabs.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.PermissionMapSubTab;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.view.controls.base.command.IBoxButtonCommand;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.SubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

public class InternalAccountFormPanel extends AccountFormPanel<InternalAccount> {
    /**
     * Plain-text password copied from the password authorization details in onBeforeSave, kept so
     * the save command can pass it to new-user processing after saving.
     */
    private String password;

    @Override
    protected void initToolbarButtons() {
        super.initToolbarButtons();
        // Replaces the inherited save button with one that runs the command below.
        replaceButton(SaveToolbarButton.class, new SaveToolbarButton(new IBoxButtonCommand() {

            @Override
            public boolean isSwitchBoxModeOnClick() {
                // Returning false stops the button from switching box mode itself; the execute
                // branches and onAfterSave set view mode where needed.
                return false;
            }

            @Override
            public void execute() {
                if (getObject().getAuthorizationDetails() != null && getObject().getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
                    if (getObject().isNew()) {
                        Person person = getObject().getPerson();
                        // Without a linked person the user must confirm first; only approving
                        // saves, and no new-user processing follows on this path.
                        if (person == null) {
                            ConfirmationDialog confirmationDialog =
                                    new ConfirmationDialog(new TranslatableLabel("subtab.account.confirmDialog.title"), new TranslatableLabel(
                                            "subtab.account.confirmDialog.text"));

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
                            // New-user processing runs only after the save and only when the
                            // person has a non-empty email.
                            if (person.getEmail() != null && person.getEmail().length() != 0) {
                                getUserCreatingUtil().processNewUserEvent(getObject().getLogin(), InternalAccountFormPanel.this.password, person);
                            }
                        }
                    } else {
                        // An unchanged existing account skips the save and only returns the sub
                        // tab to view mode.
                        if (!isChanged()) {
                            ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
                        } else {
                            saveAndRefreshAllSubtabs();
                        }
                    }
                } else {
                    if (!isChanged()) {
                        ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
                    } else {
                        saveAndRefreshAllSubtabs();
                    }
                }
            }
        }, true) {

            public boolean shouldProcessFormOnSubmit() {
                // A deleted or marked-deleted object makes the button skip form processing on
                // submit.
                if (isFormObjectDeleted() || isFormObjectMarkedDeleted()) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean isVisible() {
                return isSaveButtonVisible();
            }
        }
        );
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    public void onAfterSave() {
        super.onAfterSave();
        ((SubTab) getEditingBox()).setBoxMode(BoxMode.VIEW);
    }

    @Override
    public void onBeforeSave() {
        if (getObject().getAuthorizationDetails() != null && getObject().getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            this.password = ((PasswordAuthorizationDetails) getObject().getAuthorizationDetails()).getPassword();
        }
        super.onBeforeSave();
    }

    private void saveAndRefreshAllSubtabs() {
        getProcessorFactory().createSaveProcessor().process(this, this);
        // After the save, each permission map sub tab is re-activated; other sub tabs are left as
        // they are.
        for (IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (subTab instanceof PermissionMapSubTab) {
                subTab.onActivate();
            }
        }
    }

}
