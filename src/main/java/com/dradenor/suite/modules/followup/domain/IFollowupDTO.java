package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.modules.contract.domain.IContractSupport;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.IAccountParticipant;

import java.util.Set;

/**
 * Basic response of all not business related information.
 */
public interface IFollowupDTO extends IContractSupport {

    /**
     * Object id which is sourceObject of followup, this id compromize the instance of the object.
     *
     * @return sourceObjectId
     */
    Long getFollowupSourceObjectId();

    /**
     * Source object of followup which could be client (kalkulation, position) or contract data or other one.
     *
     * @return sourceObject
     */
    Class getFollowupSourceObjectClass();

    /**
     * Name of followup, target ovject view string, client which cause creation of followup
     * @return followup name
     */
    String getFollowupName();

    /**
     * Scope of Suppliers, followup will be applied to objects of these suppliers. These
     * values mean that user allows to create such follows up objects for all
     * items of given suppliers
     *
     * @return scope sppliers
     */
    Set<Supplier> getFollowupScopeSuppliers();

    /**
     * Scope of Material Groups These values mean that user allows to create such
     * follows up objects for all items within each mentioned Material group.
     *
     * @return scope material groups
     */
    Set<MaterialGroup> getFollowupScopeMaterialGroups();

    /**
     * Scope of Regions
     *
     * @return scope regions
     */
    Set<Region> getFollowupScopeRegions();

    /**
     * Scope of Organizations
     *
     * @return scope organizations
     */
    Set<Organization> getFollowupScopeOrganizations();

    /**
     * List of participants
     *
     * @return participants
     */
    Set<IAccountParticipant> getFollowupParticipants();

}
