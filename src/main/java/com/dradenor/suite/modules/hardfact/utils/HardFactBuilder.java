/*
 * Fluent builder that assembles one new HardFact from a generator, a linked source object, an
 * optional additional object and candidate scope collections. The setters only store their
 * argument and return the builder so calls can be chained; buildHardFact then reads all of this
 * state, so the generator and source object must be set before it is called. The instantiator has
 * no setter and relies on the @Configurable injection. Because the fields persist between calls,
 * one builder can produce several hard facts that differ only in creation date and value.
 */
package com.dradenor.suite.modules.hardfact.utils;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.Date;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class HardFactBuilder {

    @Operator(HardFact.class)
    private Instantiator<HardFact> instantiator;
    //Methods params
    private IDomainObject object;
    /**
     * Optional: when null, buildHardFact leaves the additional id and class unset.
     */
    private IDomainObject additionalObject;
    private AbstractHardFactGenerator generator;
    /**
     * These scope candidates are copied only for dimensions whose type multiplicity is
     * ONE_MANDATORY, and a null collection reaching addAll there throws a NullPointerException.
     */
    private Collection<Supplier> scopeSuppliers;
    private Collection<Region> scopeRegions;
    private Collection<Organization> scopeOrganizations;
    private Collection<MaterialGroup> scopeMaterialGroups;

    public HardFactBuilder setGenerator(AbstractHardFactGenerator generator) {
        this.generator = generator;
        return this;
    }

    public HardFactBuilder setSourceObject(IDomainObject object) {
        this.object = object;
        return this;
    }

    public HardFactBuilder setAdditionalObject(IDomainObject object) {
        this.additionalObject = object;
        return this;
    }

    public HardFactBuilder setScopeMaterialGroups(Collection<MaterialGroup> scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
        return this;
    }

    public HardFactBuilder setScopeRegions(Collection<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
        return this;
    }

    public HardFactBuilder setScopeOrganizations(Collection<Organization> scopeOrganization) {
        this.scopeOrganizations = scopeOrganization;
        return this;
    }

    public HardFactBuilder setScopeSuppliers(Collection<Supplier> scopeSuppliers) {
        this.scopeSuppliers = scopeSuppliers;
        return this;
    }

    public HardFact buildHardFact(Date creationDate, HardFactValue hardFactValue) {
        // Each call asks the instantiator for a new hard fact.
        HardFact hardFact = instantiator.instantiate();
        hardFact.setLinkedObjectId(object.getId());
        // The runtime class name is stored, so a subclass or proxy of the source object is
        // recorded under its own name.
        hardFact.setLinkedObjectClass(object.getClass().getName());
        if (additionalObject != null) {
            hardFact.setAdditionalObjectId(additionalObject.getId());
            hardFact.setAdditionalObjectClass(additionalObject.getClass().getName());
        }
        hardFact.setCreateOn(creationDate);
        hardFact.setHardFactType(generator.getHardFactType());
        hardFact.setHardFactGenerator(generator);
        // scope collections are filled only for multiplicity ONE_MANDATORY
        if (generator.getHardFactType().getCategoryMultiplicity() == Multiplicity.ONE_MANDATORY) {
            // The collection supplied must already satisfy the validator's exactly-one rule;
            // passing two material groups here yields a hard fact that validation rejects.
            hardFact.getScope().getCategoryCollection().addAll(scopeMaterialGroups);
        }

        if (generator.getHardFactType().getOrganizationMultiplicity() == Multiplicity.ONE_MANDATORY) {
            hardFact.getScope().getOrganisationCollection().addAll(scopeOrganizations);
        }

        if (generator.getHardFactType().getRegionMultiplicity() == Multiplicity.ONE_MANDATORY) {
            hardFact.getScope().getRegionCollection().addAll(scopeRegions);
        }
        if (generator.getHardFactType().getSupplierMultiplicity() == Multiplicity.ONE_MANDATORY) {
            hardFact.getScope().getSupplierCollection().addAll(scopeSuppliers);
        }
        // Both sides of the relation are set, so the value points back to its hard fact and the
        // hard fact lists the value among its values.
        hardFactValue.setHardFact(hardFact);
        hardFact.getHardFactValues().add(hardFactValue);
        return hardFact;
    }
}
