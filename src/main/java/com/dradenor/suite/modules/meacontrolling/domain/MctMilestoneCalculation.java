/*
 * Holds the computed dates and statuses of one milestone behind the shared calculation interface.
 * Only the end dates and the two statuses reach the database; the start dates live only in memory
 * and are lost when the entity is reloaded. Every date getter and setter routes its value through
 * DateUtil.safeCopy in both directions.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity(name = "MCT_MLSCALC")
@RelatedEntity(name = "mctMilestoneCalculation", XGOClass = MctProject.class)
public class MctMilestoneCalculation extends DomainObject implements IMctCalculation {

    /**
     * Both start dates are transient, so after loading they stay null until something sets them
     * again.
     */
    @TransientField
    @Transient
    private Date plannedStartDate;

    @TransientField
    @Transient
    private Date actualStartDate;

    /**
     * Stored as a SQL DATE, so the time of day is dropped: a value set to a day at 14:30 reads
     * back after a reload without its 14:30.
     */
    @Attribute
    @Column(name = "MCTMC_PLANENDDATE")
    @Temporal(TemporalType.DATE)
    private Date plannedEndDate;

    @Attribute
    @Column(name = "MCTMC_ACTENDDATE")
    @Temporal(TemporalType.DATE)
    private Date actualEndDate;

    /**
     * Stored as the enum constant's name in at most 50 characters, so renaming a constant leaves
     * existing rows that hold the old name unloadable.
     */
    @Attribute
    @Column(name = "MCTMC_TIMESTATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private MctTimeStatus timeStatus;

    /**
     * Same string-name storage and 50-character limit as the time status above.
     */
    @Attribute
    @Column(name = "MCTMC_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private MctMeasureStatus status;

    @Override
    public Date getPlannedStartDate() {
        return DateUtil.safeCopy(plannedStartDate);
    }

    @Override
    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    @Override
    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    @Override
    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    @Override
    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(this.plannedEndDate);
    }

    @Override
    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    @Override
    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    @Override
    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    @Override
    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    @Override
    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

    @Override
    public MctMeasureStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(MctMeasureStatus status) {
        this.status = status;
    }

}
