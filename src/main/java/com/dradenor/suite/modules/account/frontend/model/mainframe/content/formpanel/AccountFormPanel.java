/*
 * Abstract base form panel for accounts that saves through the injected AccountPersonAwareService.
 * After open, init, copy and save, it hands the current form object to the same service's
 * storeCurrentAccountState, so the stored snapshot follows each of those steps. The title comes
 * from the linked person when there is one, and the deleted check reads historizable accounts
 * through their history pointer.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.notification.UserCreatingUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountPersonAwareService;
import com.dradenor.suite.modules.account.services.newapproach.AccountServiceAware;
import com.dradenor.suite.modules.persons.domain.Person;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Required;

public abstract class AccountFormPanel<Acc extends Account> extends
        NewBasicEntityFormPanel<Acc> implements AccountServiceAware
{
    /**
     * Resolved by the bean name accountPersonAwareService. The same instance does the saving and
     * the state snapshots, and getAccountService exposes it.
     */
    @Resource(name = "accountPersonAwareService")
    AccountPersonAwareService accountStatefulService;

    private UserCreatingUtil userCreatingUtil;

    public UserCreatingUtil getUserCreatingUtil() {
        return userCreatingUtil;
    }

    @Required
    public void setUserCreatingUtil(UserCreatingUtil userCreatingUtil) {
        this.userCreatingUtil = userCreatingUtil;
    }

    @Override
    protected String getFormPanelTitle() {
        IDomainObject objectToGetTitleFrom;
        // Prefers the linked person for the title and falls back to the account itself when no
        // person is attached.
        if (getObject().getPerson() != null) {
            objectToGetTitleFrom = getObject().getPerson();
        } else {
            objectToGetTitleFrom = getObject();
        }
        DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();
        return domainObjectConversionUtil.convertDomainObjectToString(objectToGetTitleFrom);
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        storeAccountState();
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        storeAccountState();
    }

    @Override
    public void onAfterCopy() {
        super.onAfterCopy();
        storeAccountState();
    }

    /**
     * Passes the current form object to the service. Each lifecycle hook calls this after its
     * super call, so the snapshot reflects the object as the base class left it.
     */
    private void storeAccountState() {
        getAccountService().storeCurrentAccountState(getObject());
    }

    @Override
    public void processActivate() {
        super.processActivate();
    }

    @Override
    public void onSave()
    {
        // The base onSave is not called, so saving goes only through the service. The state is
        // then stored again so the snapshot matches what was just saved.
        accountStatefulService.save(getObject());
        storeAccountState();
    }

    public AccountPersonAwareService getAccountService() {
        return accountStatefulService;
    }

    protected String getLogin(Person p) {
        final Account account = p.getAccount();
        // An account-less person yields an empty login instead of null.
        return (account == null) ? "" : account.getLogin();
    }

    @Override
    public boolean isFormObjectMarkedDeleted() {
        // A null object counts as not deleted. Historizable objects take the flag from their
        // history pointer, and all other objects use their own delete flag.
        return ((getObject() != null) &&
                (((getObject() instanceof IHistorizable) && ((IHistorizable) getObject()).getHistoryDescription().getHistorizableObjectPointer().isDeleteFlag()) ||
                (!(getObject() instanceof IHistorizable) && getObject().isDeleteFlag())));
    }
}
