/*
 * Constraint of type T for free-text answers. It carries no data beyond its id and always reports
 * AvailableAnswers.TEXT, which getAnswerFormat maps back to this class.
 */
package com.dradenor.suite.modules.sti.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Discriminator "T": the criterion is answered with free text, which gives no points.
 */
@Entity
@DiscriminatorValue("T")
@RelatedEntity(name = "stiText", XGOClass = StiCriterion.class)
@Audited
public class StiText extends StiAnswerConstraint {

    /**
     * AvailableAnswers.getAnswerFormat instantiates the class through this constructor.
     */
    public StiText() {
    }

    public StiText(final Long id) {
        super(id);
    }

    @Override
    public AvailableAnswers getAnswerType() {
        return AvailableAnswers.TEXT;
    }
}
