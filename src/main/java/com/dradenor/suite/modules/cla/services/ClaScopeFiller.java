/*
 * Declares operations that assign supplier, organization and category collections as a scope.
 * Suppliers go onto a classification directly, while organizations and categories go onto any
 * object that supports scopes.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

public interface ClaScopeFiller {

	void setAndFitSupplier(ClaClassification classification, Collection<Supplier> suppliers);

	void setAndFitOrganization(IScopeSupports supportObject, Collection<Organization> organizations);

	void setAndFitCategory(IScopeSupports supportObject, Collection<MaterialGroup> materialGroups);
}
