/*
 * Form panel that changes the logged-in user's own password. The view fills in the old and new
 * passwords through setters, and the save button runs the save processor with this panel. onSave
 * then asks the account service to change the password inside a system-user context.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IPermittedFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ChangePasswordFormPanel extends NewBasicEntityFormPanel<Account> implements IPermittedFormPanel
{

    private AuthenticationRunner authenticationRunner;

    /**
     * Filled by the setters and read only when onSave runs.
     */
    String oldPassword;
    String newPassword;
    AccountService accountService;


    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Required
    public void setAccountService(AccountService accountService) {
        this.accountService = accountService;
    }

    @Override
    protected void initToolbarButtons()
    {
        // The panel passes itself as both arguments to the save processor, so the processor drives
        // this panel's own save hooks.
        addToolbarButton(new SaveToolbarButton(new ICommand()
        {
            @Override
            public void execute()
            {
                getProcessorFactory().createSaveProcessor().process(ChangePasswordFormPanel.this, ChangePasswordFormPanel.this);
            }
        }, true));
    }

    @Override
    public TranslatableLabel getTitle()
    {
        return new TranslatableLabel("formPanel.changePassword.title");
    }

    @Override
    public void onSave()
    {
        // The login is captured before switching context, so the change targets the logged-in user
        // and not whichever principal is current inside runAsSystem.
        final String login = CurrentUser.getPrincipal().getLogin();

        // The service gets the old password together with the new one, which lets it check the old
        // password before applying the change.
        authenticationRunner.runAsSystem(new ICommand() {

            @Transactional
            @Override
            public void execute() {
                accountService.changePassword(login, oldPassword, newPassword);
            }

        });
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    public void onAfterSave() {
        super.onAfterSave();
    }
}
