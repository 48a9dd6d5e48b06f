/*
 * Defines the gateway to an ECM contract system: synchronizing contracts for an account and
 * supplier, reporting availability, and managing ECM account records and their contract data.
 */
package com.dradenor.suite.proxy.ecm.common.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObjectAccount;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface IEcmProxyService {

    public String synchronizeContracts(Account account, Supplier supplier);

    public List<ECMBusinessObject> synchronizeContracts(Account account, Supplier supplier, List<String> usedContractIdList);

    boolean isContractSystemAvailable();

    boolean isContractSystemAvailableForAccount(Account account);

    /**
     * Marked transactional, like the save and delete methods, so Spring-managed implementations
     * run these database operations inside a transaction.
     */
    @Transactional
    ECMBusinessObjectAccount findEcmAccountByLogin(String accountLogin);

    ECMBusinessObjectAccount createEcmAccount();

    @Transactional
    void saveOrUpdateContracts(ECMBusinessObjectAccount ecmAccount);

    @Transactional
    void deleteContractDataForAccount(Account account, Supplier supplier);

    String getContractUrl(String uuid, Account account);

}
