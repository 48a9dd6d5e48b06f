/*
 * Records one account's response to a strategic-importance record: who responded, which record
 * (FK_INQUIRY_ID), a status, the set of answers and a finish time. Answers are reached through the
 * answers collection, but each answer row holds the foreign key. setAnswers points every answer
 * back at this contribution so both sides agree before saving. Because the cascade is ALL with
 * orphan removal, saving or deleting a contribution does the same to its answers, and answers
 * dropped from the set are deleted.
 */
package com.dradenor.suite.modules.sti.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "STI_CONTRIBUTION")
@RelatedEntity(name = "stiContribution", XGOClass = StrategicImportance.class)
public class StiContribution extends DomainObjectVersionable {

    /**
     * The account is loaded as a proxy, so touching it after the session is closed can raise a
     * lazy-initialization error.
     */
    @LazyToOne(LazyToOneOption.PROXY)
    @ManyToOne
    @JoinColumn(name = "FK_ACCOUNT_ID")
    private Account respondedBy;

    /**
     * The mapping is declared LAZY but uses FetchMode.JOIN, under which Hibernate fetches the
     * record in the same query when the contribution is loaded by id.
     */
    @Relation(relatedEntityClass = StrategicImportance.class)
    @Fetch(FetchMode.JOIN)
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_INQUIRY_ID")
    private StrategicImportance strategicImportance;

    /* Status of the contribution */
    @Column(name = "STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private StiContributionStatus status;

    /**
     * mappedBy makes StiAbstractAnswer.contribution the owner. An answer added straight to this
     * set without its contribution set breaks the non-null FK_CONTRIBUTION_ID column.
     */
    @Relation
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "contribution")
    private Set<StiAbstractAnswer> answers;

    /**
     * This field is independent of status in this class, because setStatus does not change it.
     */
    @Column(name = "FINISHEDON")
    private Date finishedOn;

    public StiContribution() {
    }

    public StiContribution(Long id) {
        super(id);
    }

    /**
     * Status, answers and finishedOn stay null after this constructor.
     */
    public StiContribution(Account respondedBy, StrategicImportance strategicImportance) {
        this.respondedBy = respondedBy;
        this.strategicImportance = strategicImportance;
    }

    public Account getRespondedBy() {
        return respondedBy;
    }

    public void setRespondedBy(Account respondedBy) {
        this.respondedBy = respondedBy;
    }

    public StrategicImportance getStrategicImportance() {
        return strategicImportance;
    }

    public void setStrategicImportance(StrategicImportance strategicImportance) {
        this.strategicImportance = strategicImportance;
    }

    public StiContributionStatus getStatus() {
        return status;
    }

    public void setStatus(StiContributionStatus status) {
        this.status = status;
    }

    public Set<StiAbstractAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(Set<StiAbstractAnswer> answers) {
        this.answers = answers;

        // Keep the back reference of each answer in sync.
        if (answers != null) {
            // For example, answers made by StiAbstractAnswer.copy() arrive with a null
            // contribution and get this one here. A null set skips the loop and just clears the
            // field.
            for (StiAbstractAnswer answer : answers) {
                answer.setContribution(this);
            }
        }
    }

    public Date getFinishedOn() {
        return finishedOn;
    }

    public void setFinishedOn(Date finishedOn) {
        this.finishedOn = finishedOn;
    }
}
