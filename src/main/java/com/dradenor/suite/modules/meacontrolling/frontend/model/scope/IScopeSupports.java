/*
 * Contract for an object that holds scope collections of organizations, categories and regions,
 * together with the configurator describing their multiplicities.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.model.scope;

public interface IScopeSupports {

    java.util.Collection<com.dradenor.suite.modules.md.domain.Organization> getOrganizations();

    java.util.Collection<com.dradenor.suite.modules.md.domain.MaterialGroup> getCategories();

    java.util.Collection<com.dradenor.suite.modules.md.domain.Region> getRegions();

    IScopeConfigurator getScopeConfigurator();
}
