/*
 * Reports, for each scope dimension (organization, category, region and supplier), which
 * Multiplicity applies to it.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public interface IScopeConfigurator {

    Multiplicity getMultiOrganizationType();

    Multiplicity getMultiCategoryType();

    Multiplicity getMultiRegionType();

    Multiplicity getMultiSupplierType();

}
