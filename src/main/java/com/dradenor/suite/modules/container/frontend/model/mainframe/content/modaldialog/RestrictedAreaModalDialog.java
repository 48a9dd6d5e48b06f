/*
 * Builds a message dialog telling the user that an open object cannot be reached, and offers a
 * close button and a login button. The constructor stores the target form panel, the object's
 * id/class pair and the panel name, then creates and adds both buttons. Clicking login hands the
 * dialog itself to a LoginUrlFromRestrictedGenerator and redirects the browser to the URL it
 * returns, so the open-object fields as they stand at click time are what it receives.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.wicket.mainframe.ILoginUrlFromRestrictedGenerator;
import com.dradenor.suite.frontend.wicket.mainframe.LoginUrlFromRestrictedGenerator;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.MessageDialog;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;

/**
 * Modal dialog, that is shown when a user tries to navigate to an open object,
 * which is unavailable for him.
 *
 */
public class RestrictedAreaModalDialog extends MessageDialog {

    /**
     * Translation keys that TranslatableLabel and Button resolve; they are not literal text.
     */
    private static final String TITLE_KEY = "restrictedAreaDialog.title";
    private static final String MESSAGE_KEY = "restrictedAreaDialog.message";
    private static final String OK_BUTTON_KEY = "restrictedAreaDialog.okButton";
    private static final String LOGIN_BUTTON_KEY = "restrictedAreaDialog.loginButton";

    private String openObjectFormPanelName;
    private IdClassPair openObjectIdClassPair;
    private IMFormPanel formPanel;

    private IMButton okButton;
    private IMButton loginButton;

    /**
     * Assigned in the constructor after the buttons are built; the login command reads it only
     * when clicked, so by then it is set.
     */
    private ILoginUrlFromRestrictedGenerator loginFromRestrictedProcessor;

    /**
     * Just creates instance with formPanel, that is associated with those open object panels,
     * which caller has been trying to navigate from.
     *
     * @param formPanel
     */
    public RestrictedAreaModalDialog(IMFormPanel formPanel, IdClassPair openObjectIdClassPair, String openObjectFormPanelName) {
        super(new TranslatableLabel(TITLE_KEY), new TranslatableLabel(MESSAGE_KEY));
        this.openObjectFormPanelName = openObjectFormPanelName;
        this.openObjectIdClassPair = openObjectIdClassPair;
        this.formPanel = formPanel;
        // The create methods are protected, so a subclass can replace either button; whatever they
        // return is what gets added.
        okButton = createOkButton();
        addButton(okButton);
        loginButton = createLoginButton();
        addButton(loginButton);
        loginFromRestrictedProcessor = new LoginUrlFromRestrictedGenerator();
    }

    public String getOpenObjectFormPanelName() {
        return openObjectFormPanelName;
    }

    public void setOpenObjectFormPanelName(String openObjectFormPanelName) {
        this.openObjectFormPanelName = openObjectFormPanelName;
    }

    public IdClassPair getOpenObjectIdClassPair() {
        return openObjectIdClassPair;
    }

    public void setOpenObjectIdClassPair(IdClassPair openObjectIdClassPair) {
        this.openObjectIdClassPair = openObjectIdClassPair;
    }

    public IMFormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * Accepts an IDomainObjectFormPanel but stores it in the IMFormPanel field that getFormPanel
     * returns.
     */
    public void setFormPanel(IDomainObjectFormPanel formPanel) {
        this.formPanel = formPanel;
    }

    public IMButton getOkButton() {
        return okButton;
    }

    public void setOkButton(IMButton okButton) {
        this.okButton = okButton;
    }

    public IMButton getLoginButton() {
        return loginButton;
    }

    /**
     * Only reassigns the field; addButton is not called again.
     */
    public void setLoginButton(IMButton loginButton) {
        this.loginButton = loginButton;
    }

    /**
     * @return implementation of the <code>IButton</code>, that closes the dialog and goes back to the previous state
     */
    protected IMButton createOkButton() {
        IMButton button = new Button(OK_BUTTON_KEY);
        // Uses the predefined CLOSE id and sets no click command of its own.
        button.setId(IButton.Id.CLOSE);
        return button;
    }

    /**
     * @return implementation of the <code>IButton</code>, that redirects browser to the login page other than internal.
     */
    protected IMButton createLoginButton() {
        IMButton button = new Button(LOGIN_BUTTON_KEY);
        // Has no predefined id; its behavior comes only from the click command set below.
        button.setId(null);
        button.setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                // Passes the outer dialog instance, not the button, whose getters expose the open
                // object's panel name, id/class pair and form panel, to build the login URL.
                ApplicationUtil.redirect(loginFromRestrictedProcessor.generateLoginUrl(RestrictedAreaModalDialog.this));
            }
        });
        return button;
    }
}
