/*
 * Bulk DTO for starting assessments that carries one planned start date; the date is null until
 * setPlannedStart is called, and the setter stores the given Date object itself.
 */
package com.dradenor.suite.modules.qlf.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

import java.util.Date;

public class BulkAssessmentStartActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    private Date plannedStart;

    public Date getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(final Date plannedStart) {
        this.plannedStart = plannedStart;
    }
}
