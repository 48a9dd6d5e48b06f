/*
 * Main-menu item that opens the settings form of the person linked to the current user's account.
 * On click it looks up that person through PersonService. If a person is found, it runs the base
 * click and then asks the injected ProcessorFactory for an OpenProcessor. That processor opens the
 * person in a form panel whose name depends on the restricted-app flag and on whether the user is
 * internal. If no person is found, it shows a notification dialog instead, and neither the base
 * click nor the open step runs. Both setters marked @Required must be called before click is used.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.menu;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.IMMainMenu;
import com.dradenor.suite.view.model.mainframe.components.menu.mainmenu.MainClickableMenuItem;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.notification.NotificationDialog;

import org.springframework.beans.factory.annotation.Required;

public class PersonSettingsClickableMenuItem extends MainClickableMenuItem {

    private ProcessorFactory processorFactory;
    private PersonService personService;
    /**
     * Defaults to false, so the unrestricted form panel names are used unless it is configured
     * otherwise.
     */
    private Boolean restrictedApp = false;

    public PersonSettingsClickableMenuItem(TranslatableLabel label) {
        super(label);
    }

    @Required
    public void setProcessorFactory(ProcessorFactory processorFactory) {
        this.processorFactory = processorFactory;
    }

    @Required
    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    /**
     * @return the {@link Boolean} flag whether this default application context is restricted or not.
     */
    public Boolean getRestrictedApp() {
        return restrictedApp;
    }

    /**
     * Sets whether default application context is restricted or not.
     * 
     * @param restrictedApp
     *            is the default application context restricted or not {@link Boolean}.
     */
    public void setRestrictedApp(Boolean restrictedApp) {
        this.restrictedApp = restrictedApp;
    }

    @Override
    public IMMainMenu getMenu() {
        // Delegates to the base class; click uses it to reach the main frame both for opening the
        // form and for showing the dialog.
        return super.getMenu();
    }

    /**
     * Komponenta byla kliknuta, zavola se odkaz nebo se provede action
     */
    @Override
    public void click() {
        // The current user's account is the lookup key, and a null result decides between the two
        // branches below.
        Person person = personService.getPersonByAccount(CurrentUser.get());

        if (person != null) {
            super.click();

            OpenProcessor openProcessor = processorFactory.createOpenProcessor(getMenu().getMainFrame());
            // The person is passed as its id/class pair and opened into the last tab of the main
            // frame's tab container.
            openProcessor.process(person.toIdClassPair(), getFormPanelName(), getMenu().getMainFrame().getTabContainer().getLastTab());
        }
        else {
            // Reached when the account has no linked person; the dialog is shown in the main frame
            // and nothing is opened.
            final NotificationDialog messageModalDialog = new NotificationDialog("message.modal.dialog.title",
                    "message.modal.dialog.message");
            getMenu().getMainFrame().showModalDialog(messageModalDialog);
        }
    }

    /**
     * Vrati nazev formpanelu, ktery se ma pro danou polozku otevrit
     * 
     * @return nazev formpanelu,
     */
    private String getFormPanelName() {
        // For example, with restrictedApp false and an internal user the result is
        // internalPersonSettingsFormPanel. Setting the flag to true for the same user gives
        // restictedInternalPersonSettingsFormPanel.
        if (getRestrictedApp()) {
            return CurrentUser.get().isInternal() ? "restictedInternalPersonSettingsFormPanel"
                    : "restictedExternalPersonSettingsFormPanel";
        } else {
            return CurrentUser.get().isInternal() ? "internalPersonSettingsFormPanel" : "externalPersonSettingsFormPanel";
        }
    }

}
