/*
 * Text answer constraint: a logic expression, the allowed length range, whether input spans
 * several lines, and the scores for the answer. copy starts from the parent's copy and gives the
 * new constraint a Scores instance of its own.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Discriminator "T". The length bounds default to 0 and to the 2000 characters a text answer holds.
 */
@Entity
@DiscriminatorValue("T")
@RelatedEntity(name = "ratingText", XGOClass = Criterion.class)
@Audited
public class RatingText extends RatingAnswerConstraint implements IText {

    @Column(name = "LOGICEXPRESSION")
    private String logicExpression;

    /**
     * These defaults cover new instances only. A loaded row takes the column value, which may be
     * null because the fields are Integer.
     */
    @Column(name = "MINLENGTH")
    private Integer minLength = 0;

    @Column(name = "MAXLENGTH")
    private Integer maxLength = 2000;

    /**
     * Primitive, so it is never null and stays false until set.
     */
    @Column(name = "MULTILINETEXT")
    private boolean multiLineText;

    /**
     * Embedded, so the Scores fields are columns of this constraint's row.
     */
    @Embedded
    private Scores scores = new Scores();

    public RatingText() {
    }

    public RatingText(final Long id) {
        super(id);
    }

    @Override
    public AvailableAnswers getAnswerType() {
        return AvailableAnswers.TEXT;
    }

    public String getLogicExpression() {
        return logicExpression;
    }

    public void setLogicExpression(final String logicExpression) {
        this.logicExpression = logicExpression;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(final Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(final Integer maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isMultiLineText() {
        return multiLineText;
    }

    public void setMultiLineText(final boolean multiLineText) {
        this.multiLineText = multiLineText;
    }

    @Override
    public Scores getScores() {
        return scores;
    }

    @Override
    public void setScores(final Scores scores) {
        this.scores = scores;
    }

    @Override
    public RatingText copy() {
        final RatingText copy = (RatingText) super.copy();
        // Copying the Scores values into a new instance keeps the copy's scoring independent of
        // this constraint. Scores must not be null here, because the copy constructor reads its
        // fields.
        copy.setScores(new Scores(getScores()));
        return copy;
    }
}
