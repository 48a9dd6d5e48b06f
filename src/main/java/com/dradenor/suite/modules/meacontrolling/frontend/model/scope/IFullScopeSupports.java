/*
 * Extends the scope-supports contract with access to the scope's supplier collection.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

public interface IFullScopeSupports extends IScopeSupports {

    java.util.Collection<com.dradenor.suite.modules.md.domain.Supplier> getSuppliers();
}
