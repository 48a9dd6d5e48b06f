/*
 * Contract for objects that carry an organization and category scope, plus a configurator giving
 * each dimension's multiplicity.
 */
package com.dradenor.suite.modules.cla.frontend.model.scope;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Collection;

public interface IScopeSupports {

    public Collection<Organization> getOrganizations();

    public Collection<MaterialGroup> getCategories();

    public IScopeConfigurator getScopeConfigurator();

}
