/*
 * Holds a renewal's trigger name and date as an embeddable value with field access; the date is
 * mapped as TemporalType.DATE, so only the calendar date is stored and any time of day is dropped.
 */
package com.dradenor.suite.modules.qlf.domain.process.assessment;

import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
@Access(AccessType.FIELD)
@ComponentEntity
public class RenewalInfo {

    String trigger;

    @Temporal(TemporalType.DATE)
    Date dateValue;

    /**
     * Leaves both fields null; this is the constructor JPA uses when loading the embeddable.
     */
    public RenewalInfo() {
    }

    public RenewalInfo(String trigger, Date dateValue) {
        this.trigger = trigger;
        this.dateValue = dateValue;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
}
