package com.dradenor.suite.postfunction.services;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Set;

/**
 * Interface defines the data to load from PostFunction template specification.   
 */
public interface IPostFunctionSupport {

    /**
     * @return {@link PostFunction#getName()}
     */
    String getName();

    /**
     * @return {@link PostFunction#getTemplate()}
     */
    IdClassPair getTemplateIdClassPair();

    /**
     * @return {@link PostFunction#getScopeSuppliers()}
     */
    Set<Supplier> getScopeSuppliers();

    /**
     * @return {@link PostFunction#getScopeMaterialGroups()}
     */
    Set<MaterialGroup> getScopeMaterialGroups();

    /**
     * @return {@link PostFunction#getScopeRegions()}
     */
    Set<Region> getScopeRegions();

    /**
     * @return {@link PostFunction#getScopeOrganizations()}
     */
    Set<Organization> getScopeOrganizations();
}
