/*
 * Form panel that edits the default account preferences. After construction it replaces the form
 * object with the default account from the preferences service. It ignores init calls with a null
 * account and hides the copy button.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewDomainObjectFormPanel;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.preferences.IAccountDefaultPreferencesService;

public class AccountPreferencesFormPanel extends NewDomainObjectFormPanel<Account> {

    private IAccountDefaultPreferencesService accountDefaultPreferencesService;

    @Override
    public void postConstruct(Long objectId) {
        super.postConstruct(objectId);
        // The object is replaced whatever objectId was given, so this panel always edits the
        // service's default account.
        setObject(accountDefaultPreferencesService.getDefaultAccount());
    }

    @Override
    public void onInit(Account account) {
        // With a null account the base onInit is skipped, so this call leaves the object set in
        // postConstruct as it is.
        if (account != null)
        {
            super.onInit(account);
        }
    }

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

    @Override
    public TranslatableLabel getTitle() {
        // The key is built from the entity name: an entity named X gives
        // "formPanel.addNew.title.X".
        return new TranslatableLabel("formPanel.addNew.title." + getObject().getEntityName());
    }


    public IAccountDefaultPreferencesService getAccountDefaultPreferencesService() {
        return accountDefaultPreferencesService;
    }

    /**
     * Must be set before postConstruct, which dereferences this service.
     */
    public void setAccountDefaultPreferencesService(IAccountDefaultPreferencesService accountDefaultPreferencesService) {
        this.accountDefaultPreferencesService = accountDefaultPreferencesService;
    }
}
