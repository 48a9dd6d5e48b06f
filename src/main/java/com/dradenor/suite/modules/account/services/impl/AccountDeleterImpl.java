/*
 * Deletes, soft-deletes and restores Account entities on top of the generic entity deleter. A hard
 * delete is refused while any live registered session belongs to the account, and also when any
 * revision modifier row references it. Otherwise the account's search panel configurations are
 * removed through their own registered deleter and its last-opened-objects data is cleared before
 * the base deletion runs. Marking an account deleted disables it, and restoring it enables it
 * again.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.exception.business.AccountIsLoggedInException;
import com.dradenor.suite.kernel.exception.business.AccountIsUsedInChangeHistoryException;
import com.dradenor.suite.kernel.security.servlet.session.SRMSessionInformation;
import com.dradenor.suite.kernel.services.ILastOpenedObjectsService;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.impl.BasicEntityDeleterImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.audit.newapproach.domain.RevisionModifier;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.security.concurrent.SessionRegistry;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AccountDeleterImpl extends BasicEntityDeleterImpl<Account> {

    /**
     * Spring Security registry of live sessions, scanned by isAccountLogged; the qualifier selects
     * the bean named sessionRegistry.
     */
    @Autowired
    @Qualifier("sessionRegistry")
    private SessionRegistry sessionRegistry;

    @Autowired
    private ILastOpenedObjectsService lastOpenedObjectsService;

    /**
     * Used only for the revision modifier count query.
     */
    @Autowired
    private HibernateTemplate template;

	public AccountDeleterImpl(Class<Account> domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
    public void delete(final Account account) {
        // Checked before delegating, so a logged-in account is left untouched and
        // AccountIsLoggedInException is raised instead.
        if (isAccountLogged(account)) {
            throw new AccountIsLoggedInException();
        }

        super.delete(account);
    }

	@Override
	@Transactional
	public void markUnDeleted(final Account basicEntity) {
		// The disabled flag is cleared before delegating, so the base restore already sees an
		// enabled account.
		basicEntity.setAccountDisabled(false);
		super.markUnDeleted(basicEntity);
	}

    @Override
    protected void processMarkDeleted(final Account basicEntity) {
		basicEntity.setAccountDisabled(true);
		super.processMarkDeleted(basicEntity);
	}

    @Override
    protected void processDelete(final Account account) {
        // Accounts referenced in change history cannot be removed; this check runs before any
        // cleanup, so a refusal leaves configurations and last-opened data in place.
        if (isRevisionModifiersPresent(account)) {
            throw new AccountIsUsedInChangeHistoryException();
        }
        // Delete SearchPanelConfiguration for account
        DAO<SearchPanelConfiguration> dao = DAOImpl.createDAO(SearchPanelConfiguration.class);
        // LockMode.UPGRADE asks for row locks on the matching configurations for the rest of the
        // transaction while they are deleted.
        List<SearchPanelConfiguration> spcList = dao.findByCriteria(dao.getDetachedCriteria().setLockMode(LockMode.UPGRADE).add(Restrictions.eq("user", account)));
        // The deleter is looked up only when there is something to delete.
        if (spcList.size() > 0) {
            Deleter<SearchPanelConfiguration> spcDeleter = nServiceRegister.getService(SearchPanelConfiguration.class, Deleter.class);
            for (SearchPanelConfiguration spc : spcList) {
                spcDeleter.delete(spc);
            }
        }

        // Runs before super.processDelete, so these records are removed while the account still
        // exists.
        lastOpenedObjectsService.deleteLastOpenedObjectsInfo(account);

        super.processDelete(account);
    }

    @Transactional(readOnly = true)
    private boolean isRevisionModifiersPresent(final Account account){
    	boolean ret = false;

    	DetachedCriteria revisionModifierCriteria = DetachedCriteria.forClass(RevisionModifier.class);
    	revisionModifierCriteria.add(Restrictions.eq("account", account));
    	// The count projection yields a one-element list holding a Long; the empty-list and null
    	// checks below treat any other outcome as no references.
    	revisionModifierCriteria.setProjection(Projections.count("id"));

    	List result = this.template.findByCriteria(revisionModifierCriteria);

    	if(CollectionUtils.isNotEmpty(result)){
    		Long count = (Long)result.get(0);

    		if(count!=null && count > 0){
    			ret = true;
    		}
    	}

    	return ret;
    }

    private boolean isAccountLogged(final Account account) {
        assert account != null;
        // Walks every principal and its sessions, with false excluding expired ones; the cast
        // requires the registry to hold SRMSessionInformation entries, and matching relies on
        // Account.equals.
        for (final Object principal : this.sessionRegistry.getAllPrincipals()) {
            SRMSessionInformation[] sessions = (SRMSessionInformation[]) this.sessionRegistry.getAllSessions(principal, false);
            for (final SRMSessionInformation currSessionInformation : sessions) {
                if (account.equals(currSessionInformation.getAccount())) {
                    return true;
                }
            }
        }

        return false;
    }

}
