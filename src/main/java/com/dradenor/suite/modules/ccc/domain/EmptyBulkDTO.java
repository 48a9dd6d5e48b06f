package com.dradenor.suite.modules.ccc.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Пустой дескриптор массового действия.
 *
 */
public class EmptyBulkDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {
}
