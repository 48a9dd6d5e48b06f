/*
 * Bulk DTO for releasing assessments that adds no fields, carrying only the state inherited from
 * DomainObjectVersionable.
 */
package com.dradenor.suite.modules.qlf.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

public class BulkAssessmentReleaseActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {
    public BulkAssessmentReleaseActionDTO() {
    }
}
