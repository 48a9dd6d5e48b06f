/*
 * Empty domain object typed as a bulk DTO over domain objects; it adds no fields or behaviour.
 */
package com.dradenor.suite.modules.hardfact.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

public class HftBulkDeleteActionDTO
      extends DomainObject
      implements IBulkDTO<IDomainObject>
{
}
