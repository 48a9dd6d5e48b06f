/*
 * Declares a Multiplicity setting for each of five scope dimensions: supplier, material group,
 * organization, region and contract.
 */
package com.dradenor.suite.modules.ris.domain;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public interface ScopeConfiguration {
    Multiplicity getSupplierMultiplicity();

    Multiplicity getMaterialGroupMultiplicity();

    Multiplicity getOrganizationMultiplicity();

    Multiplicity getRegionMultiplicity();

    Multiplicity getContractMultiplicity();
}
