/*
 * Declares how contract selection controls are obtained: a multi-select seeded with a collection
 * of contract infos, or a single-select seeded with one, each bound to a supplier and an account.
 */
package com.dradenor.suite.proxy.ecm.common.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;

import java.util.Collection;

public interface IContractFactory {

    CContractMultiSelectImpl getMultiSelect(Collection<ContractInfo> contractInfoList,
            Supplier supplier, Account account);

    CContractSingleSelectImpl getSingleSelect(ContractInfo contractInfo,
            Supplier supplier, Account account);
}
