/*
 * Adapts a bulk-create DTO, together with the ScopePrefillSetting chosen for it, to the bulk
 * prefill target. Both are fixed at construction and returned as given. The four scope getters and
 * getScopeConfigurator read from the DTO on every call to satisfy IFullScopeSupports. There are no
 * setters, so any change to fields or scope has to go through the DTO that getBulkCreateDTO
 * returns.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.domain.MctBulkCreateDTO;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.meacontrolling.services.ScopePrefillSetting;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.BulkCreateDTOPrefillTargetObject;

import java.util.Collection;

/**
 * Bulk action Objects prefillable
 */
public class BulkCreateDTOPrefillTargetObjectImpl implements BulkCreateDTOPrefillTargetObject {

    private MctBulkCreateDTO bulkCreateDTO;
    private ScopePrefillSetting scopePrefillSetting;

    public BulkCreateDTOPrefillTargetObjectImpl(MctBulkCreateDTO bulkCreateDTO, ScopePrefillSetting scopePrefillSetting) {
        this.bulkCreateDTO = bulkCreateDTO;
        this.scopePrefillSetting = scopePrefillSetting;
    }

    @Override
    public MctBulkCreateDTO getBulkCreateDTO() {
        return bulkCreateDTO;
    }

    @Override
    public ScopePrefillSetting getScopePrefillSetting() {
        return scopePrefillSetting;
    }

    /**
     * These getters return Collection, whereas the action target declares the same methods with
     * Set.
     */
    @Override
    public Collection<Supplier> getSuppliers() {
        return bulkCreateDTO.getSuppliers();
    }

    @Override
    public Collection<Organization> getOrganizations() {
        return bulkCreateDTO.getOrganizations();
    }

    @Override
    public Collection<MaterialGroup> getCategories() {
        return bulkCreateDTO.getCategories();
    }

    @Override
    public Collection<Region> getRegions() {
        return bulkCreateDTO.getRegions();
    }

    /**
     * The DTO's type serves as the scope configurator, matching the action target's use of the
     * measure's type.
     */
    @Override
    public IScopeConfigurator getScopeConfigurator() {
        return bulkCreateDTO.getType();
    }
}
