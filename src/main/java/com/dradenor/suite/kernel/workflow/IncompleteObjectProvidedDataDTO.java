/*
 * Mutable holder of the participants and of the scope sets (material groups, organizations,
 * regions, suppliers) given for a workflow object. Every set starts empty, so a getter returns
 * null only after a setter was given null. Getters return the stored set itself, so callers can
 * add elements directly, and setters keep the passed set rather than a copy.
 */
package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Data given for a workflow object before it is created (e.g. with a REST request): its
 * participants and its scope.
 */
public class IncompleteObjectProvidedDataDTO implements Serializable {

    /**
     * HashSet relies on the element classes' equals and hashCode to drop duplicates.
     */
    private Set<ParticipantDTO> participants = new HashSet<ParticipantDTO>();

    private Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();

    private Set<Organization> organizations = new HashSet<Organization>();

    private Set<Region> regions = new HashSet<Region>();

    private Set<Supplier> suppliers = new HashSet<Supplier>();

    public Set<ParticipantDTO> getParticipants() {
        return participants;
    }

    /**
     * Replaces the whole set; later changes to the passed set are seen here too.
     */
    public void setParticipants(Set<ParticipantDTO> participants) {
        this.participants = participants;
    }

    public Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }

    public void setMaterialGroups(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }

    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    public Set<Supplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(Set<Supplier> suppliers) {
        this.suppliers = suppliers;
    }
}
