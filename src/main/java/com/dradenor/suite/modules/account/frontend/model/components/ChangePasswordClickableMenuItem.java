/*
 * Main-menu entry that opens a configured form panel on the logged-in account so the user can
 * change their password, and is shown only to accounts with password authorization that are
 * allowed to change it. Spring must inject the form panel name and the processor factory before
 * click is used.
 */
package com.dradenor.suite.modules.account.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainMenu;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Required;

public class ChangePasswordClickableMenuItem extends ClickableMenuItem {

    private ProcessorFactory processorFactory;
    private String formPanelName;

    public ChangePasswordClickableMenuItem(TranslatableLabel title) {
        super(title, true);
    }

    @Required
    public void setFormPanelName(String formPanelName) {
        assert formPanelName != null && !formPanelName.isEmpty();
        this.formPanelName = formPanelName;
    }

    @Required
    public void setProcessorFactory(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    @Override
    public void click() {
        Account account = CurrentUser.get();
        assert account != null;

        // Runs the base menu item click before the form is opened.
        super.click();

        // Casts the owning menu to MainMenu to reach its main frame, so the item works only inside
        // a MainMenu; the processor then opens the named panel on the current account's id and
        // class.
        OpenProcessor openProcessor = processorFactory
                .createOpenProcessor(((MainMenu) getMenu()).getMainFrame());
        openProcessor.process(account.toIdClassPair(), formPanelName);
    }

    @Override
    public boolean isVisible() {
        Account account = CurrentUser.get();
        // Returns true unless the password details carry the cannot-change flag.
        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            PasswordAuthorizationDetails authorizationDetails = (PasswordAuthorizationDetails) account
                    .getAuthorizationDetails();
            if (authorizationDetails.isCannotChangePassword()) {
                return false;
            } else {
                return true;
            }
        }
        // Any other kind of authorization details makes this visibility check throw instead of
        // returning.
        throw new NotImplementedException(
                "Password check should be provided by external system. It hasn't been implemented yet.");
    }
}
