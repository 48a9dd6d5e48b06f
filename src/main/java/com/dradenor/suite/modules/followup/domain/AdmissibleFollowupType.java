/*
 * Persistent definition of one followup type allowed in the system, stored in the FollowupType
 * table. Three flags record whether a request of this type may have many causes, whether it may be
 * deferred, and whether the type is active. A string function id and a many-to-one BusinessType
 * complete the stored data. The business function object itself sits in a transient field, so it
 * is neither saved nor loaded, and it stays null on a fresh instance until setBusinessFunciton is
 * called.
 */
package com.dradenor.suite.modules.followup.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.followup.IFollowUpBusinessFunction;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.ForeignKey;

/**
 * Keeps information about followup type which is accessible (allowed) in the
 * system
 */
@Entity
@Table(name = "FollowupType")
@XGOEntity(name = "admissibleFollowupType", keyAttributeString = "[id]")
public class AdmissibleFollowupType extends BasicEntity {

    @Column(name = "allowManyCauses")
    boolean allowManyCauses;
    @Column(name = "allowDeferredRequests")
    boolean allowDeferredRequests;
    @Column(name = "IS_ACTIVE")
    boolean active;
    /**
     * Stored as a plain string in the mainFuntionId column; nothing in this class ties it to the
     * transient businessFunciton field, so the two can disagree.
     */
    @Column(name = "mainFuntionId")
    private String mainFuntionId;

    @Transient
    @TransientField
    private IFollowUpBusinessFunction businessFunciton;

    /**
     * No cascade is declared, so the BusinessType must already be persistent before this type is
     * saved; the generated foreign-key constraint is named FKFUPTYPEDATATYPE.
     */
    @ManyToOne
    @JoinColumn(name = "FKFOLLOWUPDATATYPE_ID")
    @ForeignKey(name = "FKFUPTYPEDATATYPE")
    private BusinessType businessType;

    public boolean isAllowManyCauses() {
        return allowManyCauses;
    }

    public void setAllowManyCauses(boolean allowManyCauses) {
        this.allowManyCauses = allowManyCauses;
    }

    public boolean isAllowDeferredRequests() {
        return allowDeferredRequests;
    }

    public void setAllowDeferredRequests(boolean allowDeferredRequests) {
        this.allowDeferredRequests = allowDeferredRequests;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getMainFuntionId() {
        return mainFuntionId;
    }

    public void setMainFuntionId(final String mainFuntionId) {
        this.mainFuntionId = mainFuntionId;
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(final BusinessType businessType) {
        this.businessType = businessType;
    }

    
    public IFollowUpBusinessFunction getBusinessFunciton() {
        return businessFunciton;
    }

    public void setBusinessFunciton(final IFollowUpBusinessFunction businessFunciton) {
        this.businessFunciton = businessFunciton;
    }

    
    

    /**
     * The summary covers the id, the three flags, the business type through its own toString and
     * the function id string; the transient business function is left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id:").append(getId());
        sb.append(", active:").append(active);
        sb.append(", allowDeferredRequests:").append(allowDeferredRequests);
        sb.append(", allowManyCauses:").append(allowManyCauses);
        sb.append(", business type:").append(getBusinessType());
        sb.append(", business function id:").append(getMainFuntionId());
        return sb.toString();
    }
}
