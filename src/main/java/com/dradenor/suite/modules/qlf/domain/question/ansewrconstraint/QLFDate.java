/*
 * Date constraint stored in the shared constraint table under discriminator D. It combines
 * validation flags (future dates only, evergreen allowed), a default date, and renewal settings
 * made of a flag, a trigger name and an embedded period. getDefaultValue narrows the inherited
 * Object return type to Date, so callers typed on this class get a Date without casting. All state
 * is set through plain accessors, with no checks across fields.
 */
package com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity
@DiscriminatorValue("D")
@RelatedEntity(name = "qlfDate", XGOClass = QLFAbstractQuestion.class)
@Audited
public class QLFDate extends QLFAnswerConstraint implements IDate {

    @Column(name = "FUTURE_DATES")
    private boolean onlyAllowFutureDates = false;

    @Column(name = "ALLOW_EVEGREEN")
    private boolean allowEvergreen = false;

    /**
     * TemporalType.DATE persists only the calendar date, so any time of day set here is lost after
     * a save and reload.
     */
    @Column(name = "DEFAULTDATE")
    @Temporal(TemporalType.DATE)
    private Date defaultValue;

    @Column(name = "SERIES_RENEW")
    private boolean seriesRenew = false;

    @Column(name = "TRIGGER_NAME")
    private String triggerName;

    /**
     * The overrides map the period's duration and dimension to TIME_DURATION and TIME_DIMENSION,
     * with the dimension capped at 50 characters. The field starts as zero days, so a new
     * constraint has an empty renewal period rather than null.
     */
    @Fetch(FetchMode.SELECT)
    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "duration", column = @Column(name = "TIME_DURATION")),
            @AttributeOverride(name = "dimension", column = @Column(name = "TIME_DIMENSION", length = 50)),
    })
    private TimePeriod renewPeriod = new TimePeriod(0, TimeScaleDimension.DAY);

    public QLFDate() {
    }

    public QLFDate(Long id) {
        super(id);
    }

    @Override
    public boolean isOnlyAllowFutureDates() {
        return onlyAllowFutureDates;
    }

    @Override
    public void setOnlyAllowFutureDates(boolean onlyAllowFutureDates) {
        this.onlyAllowFutureDates = onlyAllowFutureDates;
    }

    @Override
    public boolean isAllowEvergreen() {
        return allowEvergreen;
    }

    @Override
    public void setAllowEvergreen(boolean allowEvergreen) {
        this.allowEvergreen = allowEvergreen;
    }

    @Override
    public Date getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Date defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isSeriesRenew() {
        return seriesRenew;
    }

    public void setSeriesRenew(boolean seriesRenew) {
        this.seriesRenew = seriesRenew;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public TimePeriod getRenewPeriod() {
        return renewPeriod;
    }

    public void setRenewPeriod(TimePeriod renewPeriod) {
        this.renewPeriod = renewPeriod;
    }
}
