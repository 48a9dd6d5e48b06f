/*
 * Abstract JPA base of a criterion's answer constraint, versioned by Envers. All subclasses share
 * one table, and each declares its own discriminator value and reports its enum constant through
 * getAnswerType. A new answer type needs both a subclass with a fresh discriminator and an
 * AvailableAnswers constant that points at it.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

/**
 * Answer format a criterion expects. Single-table hierarchy told apart by OBJECT_TYPE: "T" text,
 * "S" set of possible answers (the data source filter and column query these values).
 */
@Entity(name = "STI_AWCONSTRAINT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "stiAnswerConstraint", XGOClass = StiCriterion.class)
@Audited
public abstract class StiAnswerConstraint extends DomainObjectVersionable {

    /**
     * Protected because the class is abstract; JPA builds subclasses through their own no-argument
     * constructors.
     */
    protected StiAnswerConstraint() {
    }

    protected StiAnswerConstraint(final Long id) {
        super(id);
    }

    public abstract AvailableAnswers getAnswerType();
}
