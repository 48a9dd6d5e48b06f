/*
 * Looks up account groups by id or UUID and keeps an account's group membership matched to a given
 * list of group UUIDs. Queries go through a DAO created for AccountGroup when the object is built.
 * Changed groups are written back through the injected HibernateTemplate. addAccountToGroups first
 * adds the account to the listed groups of its own kind, then removes it from unlisted groups of
 * that kind.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AccountGroupVsmServiceUtil {

    private final Logger logger = Log.getLogger(AccountGroupVsmServiceUtil.class);

    private DAO<AccountGroup> accountGroupDAO = DAOImpl.createDAO(AccountGroup.class);

    @Autowired
    private HibernateTemplate template;

    public AccountGroup findAccountGroupById(Long id) {
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(AccountGroup.class);
        accountCriteria.add(Property.forName("id").eq(id));
        List<AccountGroup> foundAccounts = accountGroupDAO.findByCriteria(accountCriteria);

        // An empty result gives null; when several rows match, only the first one returned is
        // used.
        AccountGroup accountGroup = foundAccounts.isEmpty() ? null : foundAccounts.get(0);
        return accountGroup;
    }

    public AccountGroup findAccountGroupByUUID(String uuid) {
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(AccountGroup.class);
        accountCriteria.add(Property.forName("uuid").eq(uuid));
        List<AccountGroup> foundAccounts = accountGroupDAO.findByCriteria(accountCriteria);

        AccountGroup accountGroup = foundAccounts.isEmpty() ? null : foundAccounts.get(0);
        return accountGroup;
    }

    /**
     * The query is built for the given group subclass, so the caller chooses external or internal
     * groups; a null or empty UUID list returns a new empty list without querying.
     */
    public List<AccountGroup> findAccountGroupByUUIDs(List<String> groupUuids, Class clazz) {
        if (groupUuids == null || groupUuids.isEmpty()) {
            return new ArrayList<AccountGroup>();
        }
        DetachedCriteria accountCriteria = DetachedCriteria.forClass(clazz);
        accountCriteria.add(Property.forName("uuid").in(groupUuids));
        return accountGroupDAO.findByCriteria(accountCriteria);
    }

    public void addAccountToGroups(Account doAccount, List<String> groupUuids) {
        // An external account is only matched against ExternalAccountGroup rows and an internal
        // one against InternalAccountGroup rows.
        List<AccountGroup> groupByUUIDsInVSM = findAccountGroupByUUIDs(groupUuids, doAccount.isExternal() ? ExternalAccountGroup.class : InternalAccountGroup.class);
        if (groupByUUIDsInVSM != null && !groupByUUIDsInVSM.isEmpty()) {
            for (AccountGroup doGroupInVSM : groupByUUIDsInVSM) {
                // Each matched group gets the account id, a fresh change date and an immediate
                // update; listed UUIDs with no group are ignored.
                doGroupInVSM.getAccountIds().add(doAccount.getId());
                doGroupInVSM.setChangeDate(new java.util.Date());
                template.update(doGroupInVSM);
            }
        }

        // remove account from the groups that are not in the given list
        DetachedCriteria accountGroupCriteria = DAOImpl.createDAO((Class<? extends AccountGroup>) (doAccount.isExternal() ? ExternalAccountGroup.class : InternalAccountGroup.class))
                .getDetachedCriteria().createCriteria("accounts").add(Restrictions.eq("id", doAccount.getId()));
        // Finds every group of the account's kind whose accounts association holds this account
        // id, including groups just added above.
        List<AccountGroup> accountGroupsByAccount = accountGroupDAO.findByCriteria(accountGroupCriteria);

        if (accountGroupsByAccount != null) {
            for (AccountGroup accountGroup : accountGroupsByAccount) {
                // Listed groups are kept, so a null or empty list strips the account from every
                // group of its kind; for example, an account in groups A and B given the list [B,
                // C] joins C and leaves A.
                if (!isAccountGroupInVsmList(accountGroup, groupUuids)) {
                    accountGroup.getAccountIds().remove(doAccount.getId());
                    accountGroup.setChangeDate(new java.util.Date());
                    template.update(accountGroup);
                }
            }
        }
    }

    /**
     * True only when some listed UUID equals the group's UUID ignoring case; a null or empty list
     * gives false.
     */
    private boolean isAccountGroupInVsmList(AccountGroup accountGroup, List<String> groupUuids) {
        if (groupUuids == null || groupUuids.isEmpty()) {
            return false;
        }
        for (String groupUuid : groupUuids) {
            if (groupUuid.equalsIgnoreCase(accountGroup.getUuid())) {
                return true;
            }
        }
        return false;
    }
}
