/*
 * Numeric answer constraint of a criterion: how many decimals an answer may carry, an optional
 * lower and upper bound, and the scores the answer earns. It is stored in the parent's table under
 * its own discriminator and audited by Envers. copy builds on the parent's copy and then gives the
 * new constraint a Scores instance of its own.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

/**
 * Discriminator "N". Decimals defaults to 0; the bounds may be null.
 */
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "ratingNumber", XGOClass = Criterion.class)
@Audited
public class RatingNumber extends RatingAnswerConstraint implements INumber {

    @Column(name = "DECIMALS")
    private Integer decimals = 0;

    /**
     * Bean validation allows at most 22 integer and 12 fraction digits, so 1234.5 passes while a
     * value with 13 decimals fails. A null bound counts as valid.
     */
    @Column(name = "MINVALUE")
    @Digits(integer = 22, fraction = 12)
    @Attribute
    private BigDecimal minValue;

    @Column(name = "MAXVALUE")
    @Digits(integer = 22, fraction = 12)
    @Attribute
    private BigDecimal maxValue;

    /**
     * Embedded, so the Scores fields are columns of this constraint's row. The initializer keeps
     * getScores non-null for new instances unless setScores is given null.
     */
    @Embedded
    private Scores scores = new Scores();

    public RatingNumber() {
    }

    public RatingNumber(final Long id) {
        super(id);
    }

    @Override
    public AvailableAnswers getAnswerType() {
        return AvailableAnswers.NUMBER;
    }

    public Integer getDecimals() {
        return decimals;
    }

    public void setDecimals(final Integer decimals) {
        this.decimals = decimals;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public void setMinValue(final BigDecimal minValue) {
        this.minValue = minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final BigDecimal maxValue) {
        this.maxValue = maxValue;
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
    public RatingNumber copy() {
        final RatingNumber copy = (RatingNumber) super.copy();
        // A fresh Scores with the same values replaces whatever the parent copy carries, so
        // editing the copy's scores leaves this one's untouched. Scores must not be null here,
        // because the Scores copy constructor reads its fields.
        copy.setScores(new Scores(getScores()));
        return copy;
    }
}
