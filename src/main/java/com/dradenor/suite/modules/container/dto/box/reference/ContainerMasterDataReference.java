/*
 * Carries a container's editable master data as plain fields, tied to a container class through
 * the type parameter C. All values are set and read through the accessors; nothing is derived or
 * checked here. Identity and the referenced class come from the ObjectReference constructor.
 */
package com.dradenor.suite.modules.container.dto.box.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.dto.reference.InternalAccountReference;
import com.dradenor.suite.modules.ccc.dto.reference.BusinessTypeReference;
import com.dradenor.suite.modules.container.domain.Container;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Master data of a container as edited in its box; the published sets and the container objects hold references.
 */
public class ContainerMasterDataReference<C extends Container> extends ObjectReference<C> {

    private String code;
    private String name;
    private BusinessTypeReference businessType;
    /**
     * Not initialized, unlike the sets below, so it is null until a setter runs.
     */
    private List<BusinessTypeReference> availableBusinessTypes;
    private String description;
    /**
     * The Date object is handed out and taken in as it is.
     */
    private Date createdOn;
    private InternalAccountReference owner;
    /**
     * Defaults to false.
     */
    private boolean published;
    /**
     * The three sets start as empty HashSets, so their getters return a set unless a setter stored
     * null; being raw types, they accept elements of any type.
     */
    private Set publishedOrganizations = new HashSet();
    private Set publishedUsers = new HashSet();
    private Set containerObjectCollection = new HashSet();

    /**
     * Both the id and the class go to the ObjectReference base.
     */
    public ContainerMasterDataReference(Long id, Class<C> referenceClass) {
        super(id, referenceClass);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BusinessTypeReference getBusinessType() {
        return businessType;
    }

    public void setBusinessType(BusinessTypeReference businessType) {
        this.businessType = businessType;
    }

    public List<BusinessTypeReference> getAvailableBusinessTypes() {
        return availableBusinessTypes;
    }

    public void setAvailableBusinessTypes(List<BusinessTypeReference> availableBusinessTypes) {
        this.availableBusinessTypes = availableBusinessTypes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public InternalAccountReference getOwner() {
        return owner;
    }

    public void setOwner(InternalAccountReference owner) {
        this.owner = owner;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public Set getPublishedOrganizations() {
        return publishedOrganizations;
    }

    /**
     * Keeps the given set object itself, so later changes to that set show through this reference.
     */
    public void setPublishedOrganizations(Set publishedOrganizations) {
        this.publishedOrganizations = publishedOrganizations;
    }

    public Set getPublishedUsers() {
        return publishedUsers;
    }

    public void setPublishedUsers(Set publishedUsers) {
        this.publishedUsers = publishedUsers;
    }

    public Set getContainerObjectCollection() {
        return containerObjectCollection;
    }

    /**
     * Keeps the given set object itself, as the other set setters do.
     */
    public void setContainerObjectCollection(Set containerObjectCollection) {
        this.containerObjectCollection = containerObjectCollection;
    }
}
