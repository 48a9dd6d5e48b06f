/*
 * Persistent record of one followup request, stored in the FollowupRequest table. It ties an
 * admissible type, the creating and resolving accounts, two free-text reasons and two dates to the
 * business objects involved. Three links point at FollowupBusinessObject rows: a pertaining object
 * and a created object, which cascade with the request, and a lazily loaded set of caused objects
 * kept in the FOLLOWUPREQUEST_OBJECT join table. Progress is tracked by two separate enums, a
 * request status and an execution status, both stored by constant name, and the two prefill flags
 * start as true on a new instance.
 */
package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Keeps information about followup request.
 */
@Entity
@Table(name = "FollowupRequest")
@XGOEntity(name = "followupRequest", keyAttributeString = "[id]")
public class FollowupRequest extends BasicEntity {

    /**
     * type of the followup
     */
    @ManyToOne
    @JoinColumn(name = "FKFUTYPE_ID")
    @ForeignKey(name = "FKFUTYPE")
    private AdmissibleFollowupType followupType;
    /**
     * creator of the followup request
     */
    @ManyToOne
    @JoinColumn(name = "FKFUREQUESTCREATOR_ID")
    @ForeignKey(name = "FKFUREQUESTCREATOR")
    private Account creator;
    /**
     * resolver of the followup request
     */
    @ManyToOne
    @JoinColumn(name = "FKFUREQUESTRESOLVER_ID")
    @ForeignKey(name = "FKFUREQUESTRESOLVER")
    private Account resolver;
    /**
     * reason for the request
     */
    @Length(max = 500)
    @Column(name = "REASONFORREQUEST")
    private String reasonForRequest;
    /**
     * reason for denied request
     */
    @Column(name = "REASONFORDENIED")
    private String reasonForDenied;
    /**
     * creation date of the request
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "CREATIONIONDATE")
    private Date creationDate;

    /**
     * Mapped as a DATE like creationDate, so any time of day set here is dropped once the row is
     * written and read back.
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "FU_EXCECUTION_DATE")
    private Date executionDate;

    /**
     * Saving (the persisters save) and removing cascade from the request, so deleting a request
     * also deletes its pertaining object row.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FKFUREQPERTAINOBJECT_ID")
    @ForeignKey(name = "FKFUREQPERTAINOBJECT")
    @TransientField
    private FollowupBusinessObject pertainBusinessObject;
    /**
     * collection of objects that this request connectes
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "FOLLOWUPREQUEST_OBJECT", joinColumns = {
        @JoinColumn(name = "FKFUOBJECTFUREQUEST_ID")}, inverseJoinColumns = {
        @JoinColumn(name = "FKFUR_OBJECT_ID")})
    @TransientField
    private Set<FollowupBusinessObject> causedBusinessObjectCollection;
    /**
     * object that is created in the system as the result of lifecycle Object
     * that completes request processing process
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "FKFUREQCREATEDOBJECT_ID")
    @ForeignKey(name = "FKFUREQCREATEDOBJECT")
    @TransientField
    private FollowupBusinessObject createdBusinessObject;

    /**
     * current status of the request
     */
    @Column(name = "FU_STATUS", length = 50)
    @Attribute
    @Enumerated(EnumType.STRING)
    private FollowupRequestStatus followupRequestStatus;

    /**
     * Kept apart from followupRequestStatus and only distinguishes COLLECTING from DONE. Both
     * enums are stored by constant name in 50-character columns, so renaming a constant leaves
     * existing rows with a name that no longer maps, while reordering constants does no harm.
     */
    @Column(name = "FU_EXECUTION_STATUS", length = 50)
    @Attribute
    @Enumerated(EnumType.STRING)
    private FollowupRequestExecutionStatus followupRequestExecutionStatus;


    /**
     * Defaults to true for a request built with new; a loaded row overwrites it with the stored
     * PREFILL_SCOPE value.
     */
    @Column(name="PREFILL_SCOPE")
    private boolean prefillScope = true;

    /**
     * Same default rule as prefillScope: true unless cleared, or replaced by the stored
     * PREFILL_PARTICIPANTS value on load.
     */
    @Column(name="PREFILL_PARTICIPANTS")
    private boolean prefillParticipants = true;

    
    public boolean isPrefillScope() {
        return prefillScope;
    }

    public void setPrefillScope(boolean prefillScope) {
        this.prefillScope = prefillScope;
    }

    public boolean isPrefillParticipants() {
        return prefillParticipants;
    }

    public void setPrefillParticipants(boolean prefillParticipants) {
        this.prefillParticipants = prefillParticipants;
    }

    
    public Account getCreator() {
        return creator;
    }

    public void setCreator(Account creator) {
        this.creator = creator;
    }

    public Account getResolver() {
        return resolver;
    }

    public void setResolver(Account resolver) {
        this.resolver = resolver;
    }

    /**
     * The 500-character limit on this text is a Hibernate Validator constraint, checked when the
     * entity is validated, not a declared column length; reasonForDenied carries no such limit.
     */
    public String getReasonForRequest() {
        return reasonForRequest;
    }

    public void setReasonForRequest(String reasonForRequest) {
        this.reasonForRequest = reasonForRequest;
    }

    public String getReasonForDenied() {
        return reasonForDenied;
    }

    public void setReasonForDenied(String reasonForDenied) {
        this.reasonForDenied = reasonForDenied;
    }

    /**
     * Returns the field passed through DateUtil.safeCopy, while the setter below stores its
     * argument directly, so reading and writing are not symmetric.
     */
    public Date getCreationDate() {
        return DateUtil.safeCopy(creationDate);
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public FollowupBusinessObject getPertainBusinessObject() {
        return pertainBusinessObject;
    }

    public void setPertainBusinessObject(FollowupBusinessObject pertainBusinessObject) {
        this.pertainBusinessObject = pertainBusinessObject;
    }

    /**
     * Fetched lazily, so reading the elements after the Hibernate session has closed raises a
     * lazy-initialisation error. No cascade is declared on this set, so each member must already
     * be persistent when the request is saved, unlike the pertaining and created objects.
     */
    public Set<FollowupBusinessObject> getCausedBusinessObjectCollection() {
        return causedBusinessObjectCollection;
    }

    public void setCausedBusinessObjectCollection(Set<FollowupBusinessObject> causedBusinessObjectCollection) {
        this.causedBusinessObjectCollection = causedBusinessObjectCollection;
    }

    /**
     * Because of the PERSIST, REMOVE and SAVE_UPDATE cascades, an unsaved FollowupBusinessObject
     * set here is inserted together with the request and deleted along with it.
     */
    public FollowupBusinessObject getCreatedBusinessObject() {
        return createdBusinessObject;
    }

    public void setCreatedBusinessObject(FollowupBusinessObject createdBusinessObject) {
        this.createdBusinessObject = createdBusinessObject;
    }

    /**
     * Any FollowupRequestStatus value is accepted; nothing here checks transitions, so any status
     * can follow any other.
     */
    public FollowupRequestStatus getFollowupRequestStatus() {
        return followupRequestStatus;
    }

    public void setFollowupRequestStatus(FollowupRequestStatus followupRequestStatus) {
        this.followupRequestStatus = followupRequestStatus;
    }

    /**
     * The type link has no cascade, so the AdmissibleFollowupType must be saved before a request
     * that points to it.
     */
    public AdmissibleFollowupType getFollowupType() {
        return followupType;
    }

    public void setFollowupType(AdmissibleFollowupType followupType) {
        this.followupType = followupType;
    }

    public Date getExecutionDate() {
        return DateUtil.safeCopy(executionDate);
    }

    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
    }

    public FollowupRequestExecutionStatus getFollowupRequestExecutionStatus() {
        return followupRequestExecutionStatus;
    }

    public void setFollowupRequestExecutionStatus(FollowupRequestExecutionStatus followupRequestExecutionStatus) {
        this.followupRequestExecutionStatus = followupRequestExecutionStatus;
    }

    

    /**
     * Builds a comma-separated summary that includes the type's own toString and the
     * caused-objects set. Printing that set initialises the lazy collection, so call this inside
     * an open session. Execution status, dates and prefill flags are not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(getId());
        sb.append(", type:").append(getFollowupType());
        sb.append(", reason for denied:").append(getReasonForDenied());
        sb.append(", reason for request:").append(getReasonForRequest());
        sb.append(", status:").append(getFollowupRequestStatus());
        sb.append(", creator:").append(getCreator());
        sb.append(", resolver:").append(getResolver());
        sb.append(", business objects:").append(getCausedBusinessObjectCollection());
        sb.append(", created business object:").append(getCreatedBusinessObject());
        return sb.toString();
    }

}
