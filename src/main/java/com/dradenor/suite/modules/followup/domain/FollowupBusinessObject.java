package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Keeps followup data and business object id.
 */
@Entity
@Table(name = "FollowupObject")
public class FollowupBusinessObject extends BasicEntity {

    /**
     * persisted client - source object id
     */
    @Column(name = "OBJECT_ID")
    private Long businessObjectId;
    /**
     * data used in the followup, transient - deserialization
     */
    @Transient
    private IFollowupDTO followupDTO;
    /**
     * the object on the other side of the followup (other then business object)
     */
    @Transient
    private IDomainObject createdDomainObject;

    /**
     * persisted client - source object class to be able to create raw object for id
     */
    @Column(name = "OBJECT_CLASS")
    private String sourceClassName;
    /**
     * helper field to hold view value of the object
     */
    @Transient
    private String objectViewValue;

    public String getSourceClassName() {
        return sourceClassName;
    }

    public void setSourceClassName(String sourceClassName) {
        this.sourceClassName = sourceClassName;
    }

    /**
     * Together with sourceClassName this identifies the source object, since only the id and class
     * name are stored, not the object itself.
     */
    public Long getBusinessObjectId() {
        return businessObjectId;
    }

    public void setBusinessObjectId(Long businessObjectId) {
        this.businessObjectId = businessObjectId;
    }

    /**
     * Transient, so after reloading from the database this is null and must be rebuilt by the
     * caller.
     */
    public IFollowupDTO getFollowupDTO() {
        return followupDTO;
    }

    public void setFollowupDTO(IFollowupDTO followupDTO) {
        this.followupDTO = followupDTO;
    }

    /**
     * Display-only value that is not persisted, so it must be recomputed after loading.
     */
    public String getObjectViewValue() {
        return objectViewValue;
    }

    public void setObjectViewValue(String objectViewValue) {
        this.objectViewValue = objectViewValue;
    }

    /**
     * Transient, so it is lost on reload and only valid within the code path that set it.
     */
    public IDomainObject getCreatedDomainObject() {
        return createdDomainObject;
    }

    public void setCreatedDomainObject(IDomainObject createdDomainObject) {
        this.createdDomainObject = createdDomainObject;
    }
}
