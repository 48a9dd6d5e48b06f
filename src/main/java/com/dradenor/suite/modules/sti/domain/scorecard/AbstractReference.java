/*
 * Base mapping for scorecard entries (headlines and question references). It holds a persisted
 * position that orders entries of both kinds, plus a back-reference to the owning StiScorecard.
 * The scorecard's collections write the foreign key, so this side only reads it. copy() detaches
 * the copy from that scorecard.
 */
package com.dradenor.suite.modules.sti.domain.scorecard;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public class AbstractReference extends DomainObjectVersionable implements IAbstractReference {

    @Column(name = "POSITION")
    private Long position;

    /**
     * Read-only mapping: insertable and updatable are false because StiScorecard's collections
     * join on the same FK_QUESTIONNAIRE_ID column and set its value.
     */
    @ManyToOne(targetEntity = StiScorecard.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_QUESTIONNAIRE_ID", insertable = false, updatable = false)
    @Relation(relatedEntityClass = StiScorecard.class, forbiddenDeletion = Relation.DeletionMode.FORBIDDEN_DELETION)
    private StiScorecard scorecard;

    public AbstractReference() {}

    public AbstractReference(Long id) {
        super(id);
    }

    @Override
    public Long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(Long position) {
        this.position = position;
    }

    @Override
    public StiScorecard getScorecard() {
        return scorecard;
    }

    @Override
    public void setScorecard(StiScorecard scorecard) {
        this.scorecard = scorecard;
    }

    @Override
    public IDomainObjectVersionable copy() {
        AbstractReference copy = (AbstractReference)  super.copy();
        // Clearing the back-reference leaves the copy tied to no scorecard until one adds it to
        // its own set.
        copy.setScorecard(null);
        return copy;
    }
}
