/*
 * Adds the suppliers collection to the organization and category scope contract.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

public interface IFullScopeSupports extends IScopeSupports {

    public Collection<Supplier> getScopeSuppliers();

}
