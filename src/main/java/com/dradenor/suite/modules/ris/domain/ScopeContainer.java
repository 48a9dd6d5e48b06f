/*
 * Exposes an object's scope as five sets: suppliers, material groups, organizations, regions and
 * contracts. Alert implements it by returning its mapped collections directly.
 */
package com.dradenor.suite.modules.ris.domain;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Set;

public interface ScopeContainer {
    Set<Supplier> getSuppliers();

    Set<MaterialGroup> getMaterialGroups();

    Set<Organization> getOrganizations();

    Set<Region> getRegions();

    Set<ContractInfo> getContracts();
}
