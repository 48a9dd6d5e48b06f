package com.dradenor.suite.modules.contract.domain;

import java.util.Set;

/**
 * Marker to signal that DO is aware of {@link com.dradenor.suite.modules.participant.decomposed.domain.Contract}
 * instances and is also aware of participants granted with some Contract instance(s).
 *
 */
public interface IContractSupport {

    /**
     * Returns all the contracts associated with the scope
     * @return a set of <code>ContractInfo</code> objects
     */
    Set<ContractInfo>   getScopeContracts();
}
