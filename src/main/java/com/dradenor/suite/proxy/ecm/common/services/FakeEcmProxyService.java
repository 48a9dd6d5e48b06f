/*
 * Implements the ECM proxy contract without contacting any contract system. Both synchronization
 * methods return null, saving and deleting only log, and the contract URL is empty. The system
 * counts as available whenever a contract-management URL property is configured, yet never for a
 * specific account. Looking up an ECM account by login is the one real database operation, done
 * through a DAO with a subquery on accounts.
 */
package com.dradenor.suite.proxy.ecm.common.services;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Value;

public class FakeEcmProxyService implements IEcmProxyService {

    private Logger log = Log.getLogger(FakeEcmProxyService.class);

    /**
     * The trailing colon gives an empty default, so a missing property makes
     * isContractSystemAvailable return false.
     */
    @Value("${suiteNavBar.contractManagement.url:}")
    private String suiteNavBarContractManagementUrl;

    private DAO<ECMBusinessObjectAccount> ecmAccountDAO = DAOImpl.createDAO(ECMBusinessObjectAccount.class);

    @Override
    public String synchronizeContracts(Account account, Supplier supplier) {
        return null;
    }

    @Override
    public List<ECMBusinessObject> synchronizeContracts(Account account, Supplier supplier, List<String> usedContractIdList) {
        return null;
    }

    @Override
    public boolean isContractSystemAvailable() {
        return StringUtils.isNotEmpty(suiteNavBarContractManagementUrl);
    }

    @Override
    public boolean isContractSystemAvailableForAccount(Account account) {
        return false;
    }

    @Override
    public ECMBusinessObjectAccount findEcmAccountByLogin(String accountLogin) {
        // This subquery selects the ids of accounts with the given login, and the ECM account
        // query keeps only rows whose account id is in that set.
        DetachedCriteria detachedCriteriaDict = DetachedCriteria.forClass(Account.class);
        detachedCriteriaDict.add(Property.forName("login").eq(accountLogin));
        detachedCriteriaDict.setProjection(Projections.property("id"));

        DetachedCriteria detachedCriteria = ecmAccountDAO.getDetachedCriteria();
        detachedCriteria.add(Property.forName("account.id").in(detachedCriteriaDict));
        List result = ecmAccountDAO.findByCriteria(detachedCriteria);
        // Returns the first match, or null when the DAO yields null or an empty list; with several
        // matches, the list order decides.
        return result != null && result.size() > 0 ? (ECMBusinessObjectAccount) result.get(0) : null;

    }

    @Override
    public ECMBusinessObjectAccount createEcmAccount() {
        // Returns a fresh instance that has not been persisted.
        return new ECMBusinessObjectAccount();
    }

    @Override
    public void saveOrUpdateContracts(ECMBusinessObjectAccount ecmAccount) {
        log.info("Fake ecm proxy service saveOrUpdateContracts()");
    }

    @Override
    public void deleteContractDataForAccount(Account account, Supplier supplier) {
        log.info("Fake ecm proxy service deleteContractDataForAccount()");
    }

    @Override
    public String getContractUrl(String uuid, Account account) {
        return "";
    }
}
