/*
 * Common contract for converters that turn a domain object into an entity DTO.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.data.dto.IEntityDto;

public interface IntermediateDOConverter<DO extends IDomainObject> {
    IEntityDto convert(DO entity);
}
