package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * Дескриптор массового действия.
 *
 */
public interface IBulkDTO<DO extends IDomainObject> extends IReference<DO> {

}
