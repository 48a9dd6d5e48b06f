/*
 * Persists one status level of a requirement: a multilanguage name, an enum value that defaults to
 * RED, and optional minimum and maximum scores. The owning requirement is held through a lazy
 * many-to-one. Its foreign key is the same column that Requirement maps for its status set.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "LSA_APPROVALSTATUS")
@RelatedEntity(XGOClass = Requirement.class, name = "approvalStatus")
@Audited
public class ApprovalStatus extends DomainObjectVersionable {

    /**
     * Joined eagerly. Persisting, saving or removing the status cascades to its name, so a name
     * object should not be shared with another entity that outlives this status.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "APS_NAME")
    @Attribute
    QLFMultilanguageString name = new QLFMultilanguageString();

    public QLFMultilanguageString getName() {
        return name;
    }

    public void setName(final QLFMultilanguageString name) {
        this.name = name;
    }

    /**
     * Stored as the constant's name, so renaming an ApprovalStatusValue constant leaves existing
     * rows unreadable.
     */
    @Column(name = "APS_VALUE")
    @Enumerated(value = EnumType.STRING)
    @Attribute
    ApprovalStatusValue value = ApprovalStatusValue.RED;

    public ApprovalStatusValue getValue() {
        return value;
    }

    public void setValue(final ApprovalStatusValue value) {
        this.value = value;
    }

    /**
     * Requirement maps this column with insertable false, so on insert the foreign key is written
     * only from this side. A status saved without its requirement set has no owner.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = Requirement.class)
    @JoinColumn(name = "FK_LSA_APS_REQUIREMENT_ID")
    Requirement requirement;

    public Requirement getRequirement() {
        return requirement;
    }

    public void setRequirement(final Requirement requirement) {
        this.requirement = requirement;
    }

    /**
     * Both score bounds may be null.
     */
    Integer minScore;

    public Integer getMinScore() {
        return minScore;
    }

    public void setMinScore(final Integer minScore) {
        this.minScore = minScore;
    }

    /**
     * Requirement.getSortedApprovalStatuses orders statuses by this value, highest first, with
     * null last.
     */
    Integer maxScore;

    public Integer getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(final Integer maxScore) {
        this.maxScore = maxScore;
    }
}
