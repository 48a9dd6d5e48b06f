/*
 * Holds the choices of a dialog that starts evaluations: a planned start date and a flag for
 * whether the start is scheduled.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

import java.util.Date;

/**
 * Evaluation dialog data
 */
public class BulkEVAStartActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    /**
     * Null until setPlannedStart is called.
     */
    private Date plannedStart;

    /**
     * Defaults to false until setSchedule is called.
     */
    private boolean isSchedule;

    public BulkEVAStartActionDTO() {
        super();
    }

    /**
     * @return the planned start date of the evaluation
     */
    public Date getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(Date plannedStart) {
        this.plannedStart = plannedStart;
    }

    public boolean isSchedule() {
        return isSchedule;
    }

    public void setSchedule(boolean schedule) {
        isSchedule = schedule;
    }
}
