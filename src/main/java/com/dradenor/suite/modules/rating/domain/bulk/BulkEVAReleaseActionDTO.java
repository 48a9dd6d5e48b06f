package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

/**
 * Evaluation representation
 */
public class BulkEVAReleaseActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

}
