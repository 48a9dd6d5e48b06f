/*
 * Shows a password-change form with old, new and confirmation fields. Before saving, it checks
 * that the logged-in user may change the password, that the two new entries match and that the new
 * value passes the password policy. The three fields are not bound to any domain property;
 * onBeforeSave reads their values directly and hands them to ChangePasswordFormPanel as the old
 * and new passwords, after which the parent save logic runs.
 */
package com.dradenor.suite.modules.account.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.exception.PasswordPolicyException;
import com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel.ChangePasswordFormPanel;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.account.services.PasswordPolicyService;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.password.CPasswordTextField;
import com.dradenor.suite.view.controls.text.password.CPasswordTextFieldImpl;

import org.springframework.beans.factory.annotation.Required;

public class ChangePasswordSubTab extends AbstractDomainObjectSubTab<Account> {

    /**
     * Checks the new password against policy rules for the account's login.
     */
    private PasswordPolicyService passwordPolicyService;

    private CPasswordTextField oldPasswordTextField;

    private CPasswordTextField passwordTextField;

    private CPasswordTextField confirmPasswordTextField;

    /**
     * Not marked required, but onBeforeSave calls it, so it must be injected before any save.
     */
    private AccountService accountService;

    public ChangePasswordSubTab() {
        super(new TranslatableLabel("subtab.changePassword.title"));
    }

    /**
     * Set Password Policy Service. It is needed to verify password correctness.
     */
    @Required
    public void setPasswordPolicyService(PasswordPolicyService passwordPolicyService) {
        this.passwordPolicyService = passwordPolicyService;

    }

    /**
     * @param accountService the accountService to set
     */
    public void setAccountService(AccountService accountService) {
        this.accountService = accountService;
    }

    @Override
    protected void initControlContainer() {

        CMSingleColumnLayout<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        CMChapter<CMControl> chapter = new CChapterImpl();
        chapter.setLabelKey("formPanel.changePassword.chapterTitle");
        controlsContainer.addControl(chapter);

        oldPasswordTextField = new CPasswordTextFieldImpl();
        oldPasswordTextField.setLabelKey("formPanel.changePassword.oldPassword");
        // A holder with no object and no property leaves the field unbound, so its value lives
        // only in the control's model.
        oldPasswordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
        chapter.addControl(oldPasswordTextField);
        oldPasswordTextField.setRequired(true);

        passwordTextField = new CPasswordTextFieldImpl();
        passwordTextField.setLabelKey("formPanel.changePassword.password");
        passwordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
        passwordTextField.setRequired(true);
        chapter.addControl(passwordTextField);

        confirmPasswordTextField = new CPasswordTextFieldImpl();
        confirmPasswordTextField.setLabelKey("formPanel.changePassword.confirmPassword");
        confirmPasswordTextField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(null, null));
        confirmPasswordTextField.setRequired(true);
        chapter.addControl(confirmPasswordTextField);
    }

    /**
     * Any failed check throws before super.onBeforeSave, so the form panel never receives the
     * passwords and the parent save steps do not run.
     */
    @Override
    public void onBeforeSave() {
        // check if user can change the password

        Account account = accountService.findByLogin(CurrentUser.getPrincipal().getLogin());

        // The account is looked up by the current principal's login, not taken from the sub-tab
        // object. The cannot-change flag is checked only when authorization is password based;
        // other kinds go straight to the matching check.
        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account.getAuthorizationDetails();
            if (authorizationDetails.isCannotChangePassword()) {
                throw new StateBusinessException(new TranslatableLabel("exception.business.changePassword.cannotChangePassword"));
            }
        }
        // verify confirmation
        if (!passwordTextField.getObjectFromModel().equals(confirmPasswordTextField.getObjectFromModel())) {
            // A mismatch is reported as a PasswordPolicyException before the policy service is
            // consulted.
            throw new PasswordPolicyException(new TranslatableLabel("exception.business.passwordsDontMatch"));
        }
        // verify password policies
        passwordPolicyService.verify(account.getLogin(), passwordTextField.getObjectFromModel());

        // setting user passwords
        ((ChangePasswordFormPanel) getFormPanel()).setOldPassword(oldPasswordTextField.getObjectFromModel());
        ((ChangePasswordFormPanel) getFormPanel()).setNewPassword(passwordTextField.getObjectFromModel());

        // Runs only after both passwords have been set on the form panel.
        super.onBeforeSave();
    }
}
