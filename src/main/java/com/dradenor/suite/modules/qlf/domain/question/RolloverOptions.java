/*
 * Holds the rollover settings embedded in a question row: how many past and predictive answers are
 * shown, whether past answers may be edited, and the rollover period. clone() copies all values
 * and gives the copy its own TimePeriod, so copied questions can change their period
 * independently.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A embeddable rollover options.
 *
 */
@Embeddable
@ComponentEntity
public class RolloverOptions implements Cloneable {

    /**
     * Defaults are one past and one predictive answer shown, past answers read-only, and a period
     * of one month.
     */
    @Column(name = "PAST_ANSWERS_SHOWN")
    Integer pastAnswersShown = 1;

    @Column(name = "PREDICATIVE_ANSWERS_SHOWN")
    Integer predicativeAnswersShown = 1;

    @Column(name = "PAST_ANSWERS_EDITABLE")
    boolean pastAnswersEditable;

    @Embedded
    @AttributeOverrides({
            // TimePeriod's duration and dimension are stored in NUMBEROFMONTHS and ROLLOVERPERIOD;
            // the duration goes to NUMBEROFMONTHS whatever unit the dimension names.
            @AttributeOverride(name = "duration", column = @Column(name = "NUMBEROFMONTHS")),
            @AttributeOverride(name = "dimension", column = @Column(name = "ROLLOVERPERIOD", length = 50))})
    @Fetch(FetchMode.SELECT)
    private TimePeriod rolloverPeriod = new TimePeriod(Integer.valueOf(1), TimeScaleDimension.MONTH);

    public Integer getPastAnswersShown() {
        return pastAnswersShown;
    }

    public void setPastAnswersShown(Integer pastAnswersShown) {
        this.pastAnswersShown = pastAnswersShown;
    }

    public Integer getPredicativeAnswersShown() {
        return predicativeAnswersShown;
    }

    public void setPredicativeAnswersShown(Integer predicativeAnswersShown) {
        this.predicativeAnswersShown = predicativeAnswersShown;
    }

    public boolean isPastAnswersEditable() {
        return pastAnswersEditable;
    }

    public void setPastAnswersEditable(boolean pastAnswersEditable) {
        this.pastAnswersEditable = pastAnswersEditable;
    }

    public TimePeriod getRolloverPeriod() {
        return rolloverPeriod;
    }

    public void setRolloverPeriod(TimePeriod rolloverPeriod) {
        this.rolloverPeriod = rolloverPeriod;
    }

    @Override
    public RolloverOptions clone() {
        // The period is mutable (the rollover screen sets its dimension in place), so the clone
        // gets its own; the other fields are immutable values.
        RolloverOptions clone;
        try {
            clone = (RolloverOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot occur, since the class implements Cloneable; wrapping it keeps clone
            // free of a checked exception.
            throw new RuntimeException(e);
        }
        // A null period stays null in the clone, as the shallow copy already left it.
        if (rolloverPeriod != null) {
            clone.rolloverPeriod = new TimePeriod(rolloverPeriod.getDuration(), rolloverPeriod.getDimension());
        }
        return clone;
    }
}
