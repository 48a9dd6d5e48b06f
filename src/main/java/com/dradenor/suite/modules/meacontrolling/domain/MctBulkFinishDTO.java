/*
 * Bulk marker DTO that adds no state or behavior beyond DomainObject and only implements IBulkDTO.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

public class MctBulkFinishDTO extends DomainObject implements IBulkDTO<IDomainObject> {

    public MctBulkFinishDTO() {
    }

}
