/*
 * Base answer constraint persisted in a single table, where the OBJECT_TYPE column holds Q for
 * this class and a different letter for each subclass shown (A, D, N). Every constraint carries
 * two independent consequence sets, one for a filled answer and one for an empty answer, each
 * stored inline in the same row. Subclasses add their own type-specific limits and may override
 * getDefaultValue with a narrower return type.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

@Entity(name = "LSA_AWCONSTRAINT")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorValue("Q")
@RelatedEntity(name = "qlfAnswerConstraint", XGOClass = void.class)
@Audited
public class QLFAnswerConstraint extends DomainObjectVersionable implements IAnswerConstraint {

    public QLFAnswerConstraint() {
    }

    protected QLFAnswerConstraint(Long id) {
        super(id);
    }

    /**
     * The overrides give this embedded copy its own columns; without them, it and
     * consequenceIfEmpty would both map score, KO, attention and active to the same column names.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "score", column = @Column(name = "POINTSIFFILLED")),
            @AttributeOverride(name = "KO", column = @Column(name = "KOIFFILLED")),
            @AttributeOverride(name = "attention", column = @Column(name = "ATTENTIONIFFILLED")),
            @AttributeOverride(name = "active", column = @Column(name = "CONSIFFILLEDACTIVE")),
    })
    AnswerConsequences consequenceIfFilled = new AnswerConsequences();

    /**
     * Same shape as consequenceIfFilled but mapped to the IFEMPTY columns. Like that field, it
     * starts as a fresh instance, so the getter returns non-null until a setter stores null.
     */
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "score", column = @Column(name = "POINTSIFEMPTY")),
            @AttributeOverride(name = "KO", column = @Column(name = "KOIFEMPTY")),
            @AttributeOverride(name = "attention", column = @Column(name = "ATTENTIONIFEMPTY")),
            @AttributeOverride(name = "active", column = @Column(name = "CONSIFEMPTYACTIVE")),
    })
    AnswerConsequences consequenceIfEmpty = new AnswerConsequences();

    @Override
    public AnswerConsequences getConsequenceIfFilled() {
        return consequenceIfFilled;
    }

    @Override
    public void setConsequenceIfFilled(AnswerConsequences consequenceIfFilled) {
        this.consequenceIfFilled = consequenceIfFilled;
    }

    @Override
    public AnswerConsequences getConsequenceIfEmpty() {
        return consequenceIfEmpty;
    }

    @Override
    public void setConsequenceIfEmpty(AnswerConsequences consequenceIfEmpty) {
        this.consequenceIfEmpty = consequenceIfEmpty;
    }

    /**
     * Returns null here. QLFAttachment inherits this, while QLFDate and QLFNumber return their own
     * stored default.
     */
    @Override
    public Object getDefaultValue() {
        return null;
    }
}
