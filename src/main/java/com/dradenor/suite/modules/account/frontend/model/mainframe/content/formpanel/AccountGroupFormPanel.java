/*
 * Abstract base form panel for account groups. It loads through a lazy-accounts loader, activates
 * the permission map subtab whenever the panel is activated, and gives copies a name that does not
 * clash with existing names.
 */
package com.dradenor.suite.modules.account.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.frontend.model.components.subtab.PermissionMapSubTab;
import com.dradenor.suite.modules.account.services.impl.AccountGroupLazyAccountsLoaderImpl;
import com.dradenor.suite.modules.account.services.impl.AccountGroupLoaderImpl;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;

public abstract class AccountGroupFormPanel<Acc extends AccountGroup> extends NewBasicEntityFormPanel<Acc>
{
    /**
     * Set by subclasses in their constructors; ExternalAccountGroupFormPanel sets it to
     * "External".
     */
    protected String accountGroupType;

    public String getAccountGroupType()
    {
        return accountGroupType;
    }

    /**
     * Returns the first subtab whose class is c or a subclass of it, in container order, or null
     * when none matches.
     */
    private IMSubTab findSubTabByClass(final Class c)
    {
        for (final IMSubTab subTab : getSubTabContainer().getSubTabs()) {
            if (c.isAssignableFrom(subTab.getClass())) {
                return subTab;
            }
        }
        return null;
    }

    @Override
    public Loader<Acc> getLoader() {
        // The raw cast is needed because the loader is built for AccountGroup.class rather than
        // for the concrete Acc type.
        return (Loader) new AccountGroupLazyAccountsLoaderImpl(AccountGroup.class);
    }

    @Override
    public void processActivate()
    {
        // Expects a PermissionMapSubTab among the subtabs, and activates it after the base
        // activation.
        super.processActivate();
        ((PermissionMapSubTab) findSubTabByClass(PermissionMapSubTab.class)).onActivate();
    }

    @Override
    public void onCopy(Long objectId) {
        super.onCopy(objectId);
        // Uses the loader registered for the copied object's runtime class, which must be an
        // AccountGroupLoaderImpl for the cast to succeed.
        AccountGroupLoaderImpl loader = (AccountGroupLoaderImpl) getNServiceRegister().getService(getObject().getClass(), Loader.class);
        String copyName = getObject().getName() + " - copy";
        // Example: copying "Admins" gives "Admins - copy"; if the loader reports 2 existing uses
        // of that name, the result becomes "Admins - copy (3)". A count of 0 leaves the suffix
        // off.
        int concurrentNames = loader.getNumberOfConcurrentName(copyName);
        if(concurrentNames > 0) {
            copyName += " (" + (concurrentNames + 1) + ")";
        }
        getObject().setName(copyName);
    }
}
