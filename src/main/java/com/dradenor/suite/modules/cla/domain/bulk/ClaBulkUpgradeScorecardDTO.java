/*
 * Declares no fields or methods of its own and only combines the versionable domain base class
 * with the IBulkDTO interface over domain objects.
 */
package com.dradenor.suite.modules.cla.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;

public class ClaBulkUpgradeScorecardDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject>
{

}
