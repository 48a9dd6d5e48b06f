/*
 * Embeddable holder of the scoring settings of an answer constraint. Each field becomes a column
 * of the owning entity's table, and the copy constructor is how constraint copies get their own
 * instance.
 */
package com.dradenor.suite.modules.rating.domain.criteria.answerconstraint;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Embeddable;

/**
 * Points, bonus/malus and knock-out flags given for a filled or an empty answer. With
 * pointsEqualValue a numeric answer scores its own value.
 */
@Embeddable
@ComponentEntity
public class Scores implements Serializable {

    /**
     * A null amount means no points are set for that case; nothing here turns it into zero.
     */
    private BigDecimal pointsIfFilled;

    private BigDecimal pointsIfEmpty;

    /**
     * Primitive flags, false until set.
     */
    private boolean KOIfFilled;

    private boolean KOIfEmpty;

    private BigDecimal bonusMalus;

    private boolean pointsEqualValue;

    public Scores() {
    }

    /**
     * Copies field by field. The BigDecimal values are immutable, so sharing them does not link
     * the two instances. The source must not be null.
     */
    public Scores(final Scores scores) {
        pointsIfFilled = scores.pointsIfFilled;
        pointsIfEmpty = scores.pointsIfEmpty;
        KOIfFilled = scores.KOIfFilled;
        KOIfEmpty = scores.KOIfEmpty;
        bonusMalus = scores.bonusMalus;
        pointsEqualValue = scores.pointsEqualValue;
    }

    public BigDecimal getPointsIfFilled() {
        return pointsIfFilled;
    }

    public void setPointsIfFilled(final BigDecimal pointsIfFilled) {
        this.pointsIfFilled = pointsIfFilled;
    }

    public BigDecimal getPointsIfEmpty() {
        return pointsIfEmpty;
    }

    public void setPointsIfEmpty(final BigDecimal pointsIfEmpty) {
        this.pointsIfEmpty = pointsIfEmpty;
    }

    public boolean isKOIfFilled() {
        return KOIfFilled;
    }

    /**
     * The parameter's first letter is lower case, unlike the field name, which is why the
     * assignment needs no this prefix.
     */
    public void setKOIfFilled(final boolean kOIfFilled) {
        KOIfFilled = kOIfFilled;
    }

    public boolean isKOIfEmpty() {
        return KOIfEmpty;
    }

    public void setKOIfEmpty(final boolean kOIfEmpty) {
        KOIfEmpty = kOIfEmpty;
    }

    public BigDecimal getBonusMalus() {
        return bonusMalus;
    }

    public void setBonusMalus(final BigDecimal bonusMalus) {
        this.bonusMalus = bonusMalus;
    }

    public boolean isPointsEqualValue() {
        return pointsEqualValue;
    }

    public void setPointsEqualValue(final boolean pointsEqualValue) {
        this.pointsEqualValue = pointsEqualValue;
    }
}
