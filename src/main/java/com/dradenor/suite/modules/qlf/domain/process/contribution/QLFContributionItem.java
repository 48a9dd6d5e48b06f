/*
 * Persistent, audited line of a responder contribution that ties one question reference to the
 * contribution owning it. The owning QLFResponderContribution writes the FKLSACTRITEMRESPCTR_ID
 * column through its one-to-many join, so the back-reference here is mapped as neither insertable
 * nor updatable and setContribution only keeps the in-memory side consistent. Items are built from
 * a reference and handed to addContributionItem, which sets that back-reference.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IContributionItem;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Target;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "LSA_CONTRIBUTIONITEM")
@RelatedEntity(name = "qlfContributionItem", XGOClass = AbstractInquiry.class)
@Audited
public class QLFContributionItem extends DomainObjectVersionable implements IContributionItem {

    /**
     * Eager fetch loads the reference together with each item, and the parent's search loops call
     * getReference() on every item they scan.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKLSACTRITMQREF_ID")
    @Target(QLFQuestionReference.class)
    @Relation(relatedEntityClass = QLFQuestionReference.class)
    private IQuestionReference reference;

    @ManyToOne(fetch = FetchType.LAZY, targetEntity = QLFResponderContribution.class)
    @JoinColumn(name = "FKLSACTRITEMRESPCTR_ID", insertable = false, updatable = false)
    @Relation(relatedEntityClass = QLFResponderContribution.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    @Target(QLFResponderContribution.class)
    private IAbstractResponderContribution contribution;

    @Column(name = "IS_ACTIVE")
    @TransientField
    @NotAudited
    private boolean active = true;

    public QLFContributionItem() {
        super();
    }

    public QLFContributionItem(IQuestionReference reference) {
        super();
        this.reference = reference;
    }

    public QLFContributionItem(IQuestionReference reference, BigDecimal weight) {
        super();
        this.reference = reference;
    }

    @Override
    public IQuestionReference getReference() {
        return this.reference;
    }

    @Override
    public IAbstractResponderContribution getContribution() {
        return this.contribution;
    }

    @Override
    public void setReference(IQuestionReference reference) {
        this.reference = reference;
    }

    @Override
    public void setContribution(IAbstractResponderContribution contribution) {
        this.contribution = contribution;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

}
