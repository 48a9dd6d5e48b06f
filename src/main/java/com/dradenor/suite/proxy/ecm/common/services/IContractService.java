/*
 * Defines the contract operations the UI relies on: checking installation, filling in contract
 * infos for a supplier and account, building a contract URL from a uuid, and filtering contract
 * infos by access.
 */
package com.dradenor.suite.proxy.ecm.common.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

public interface IContractService {

    boolean isContractSystemInstalled();

    Collection<ContractInfo> fillInformation(Collection<ContractInfo> contractInfos, Supplier supplier, Account account);

    String getContractUrl(String uuid, Account account);

    Collection<ContractInfo> getContractInfoCollectionWithCheckAccess(Collection<ContractInfo> allContractInfos,
            Supplier supplier, Account account);

}
