/*
 * Exposes one Multiplicity for each of three scope dimensions: organization, category and
 * supplier.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;

public interface IScopeConfigurator {

    public Multiplicity getOrganizationScope();

    public Multiplicity getCategoryScope();

    public Multiplicity getSupplierScope();

}
