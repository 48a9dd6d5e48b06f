package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IAccountParticipant;

import java.util.Set;

/**
 * Basic data transfer object of Followup datas.
 */
public class FollowupDTO implements IFollowupDTO {

    /**
     * Not set by the constructor, so it stays null unless setParticipants is called.
     */
    @Deprecated
    private Set<IAccountParticipant> participants;

    private Long sourceObjectId;
    private Class sourceObjectClass;
    private String followupName;
    private Set<Supplier> scopeSuppliers;
    private Set<MaterialGroup> scopeMaterialGroups;
    private Set<Region> scopeRegions;
    private Set<Organization> scopeOrganizations;
    private Set<ContractInfo> scopeContracts;

    /**
     * Scope sets are stored as given, not copied, so later changes by the caller are visible
     * through the getters and null sets stay null.
     */
    public FollowupDTO(final Long sourceObjectId, final Class sourceObjectClass, final String followupName, final Set<Supplier> scopeSuppliers, final Set<Organization> scopeOrganizations, final Set<MaterialGroup> scopeMaterialGroups, final Set<Region> scopeRegions, final Set<ContractInfo> scopeContracts) {
        this.sourceObjectId = sourceObjectId;
        this.sourceObjectClass = sourceObjectClass;
        this.followupName = followupName;
        this.scopeSuppliers = scopeSuppliers;
        this.scopeMaterialGroups = scopeMaterialGroups;
        this.scopeRegions = scopeRegions;
        this.scopeOrganizations = scopeOrganizations;
        this.scopeContracts = scopeContracts;
    }

    
    @Override
    public Long getFollowupSourceObjectId() {
        return this.sourceObjectId;
    }

    @Override
    public Class getFollowupSourceObjectClass() {
        return this.sourceObjectClass;
    }

    /**
     * Optional name of followup.
     *
     * @return followup name or null
     */
    @Override
    public String getFollowupName() {
        return this.followupName;
    }

    /**
     * Scope of Suppliers
     *
     * @return scope suppliers
     */
    @Override
    public Set<Supplier> getFollowupScopeSuppliers() {
        return this.scopeSuppliers;
    }

    /**
     * Scope of Material Groups These values means that user allows to create
     * such followup objects for all items within each mentioned Material group.
     *
     * @return - scope of material groups
     */
    @Override
    public Set<MaterialGroup> getFollowupScopeMaterialGroups() {
        return this.scopeMaterialGroups;
    }

    /**
     * Scope of Organizations
     *
     * @return scope organizations
     */
    @Override
    public Set<Organization> getFollowupScopeOrganizations() {
        return this.scopeOrganizations;
    }

    /**
     * Scope of regions
     *
     * @return scope regions
     */
    @Override
    public Set<Region> getFollowupScopeRegions() {
        return this.scopeRegions;
    }

    /**
     * (Participants who make up the contingent responsible for the promotion
     * and analysis of the FollowUp object)
     *
     * @return participants
     */
    @Override
    @Deprecated
    public Set<IAccountParticipant> getFollowupParticipants() {
        return this.participants;
    }

    /**
     * Deprecated along with the getter; kept so existing callers still compile.
     */
    @Deprecated
    public void setParticipants(final Set<IAccountParticipant> participants) {
        this.participants = participants;
    }

    /**
     * Implements the contract-scope accessor inherited through IContractSupport.
     */
    @Override
    public Set<ContractInfo> getScopeContracts() {
        return scopeContracts;
    }

    /**
     * The only scope set with a setter; the other scopes are fixed after construction.
     */
    public void setScopeContracts(final Set<ContractInfo> scopeContracts) {
        this.scopeContracts = scopeContracts;
    }
}
