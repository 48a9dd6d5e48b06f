/*
 * Root JPA entity of the answer constraint types. All subtypes share one table and are told apart
 * by a string discriminator. The hierarchy is audited by Hibernate Envers and versioned through
 * DomainObjectVersionable.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

/**
 * Single-table hierarchy of the answer formats of a criterion, told apart by OBJECT_TYPE: "T" text,
 * "N" number, "S" set of possible answers.
 */
@Entity(name = "AWCONSTRAINT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "ratingAnswerConstraint", XGOClass = void.class)
@Audited
public abstract class RatingAnswerConstraint extends DomainObjectVersionable implements IAnswerConstraint {

    /**
     * Protected no-argument constructor, used by JPA and by subclasses.
     */
    protected RatingAnswerConstraint() {
    }

    /**
     * Passes the id up to DomainObjectVersionable unchanged.
     */
    protected RatingAnswerConstraint(final Long id) {
        super(id);
    }
}
