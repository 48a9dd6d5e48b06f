/*
 * Adds a settable DTO to a task service, so one task service pairs a domain object type with a
 * classification DTO type.
 */
package com.dradenor.suite.modules.cla.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.cla.dto.IClaDTO;

public interface IClaDTOTaskService<DTO extends IClaDTO, DO extends IDomainObject> extends ITaskService<DO> {

	DTO getDTO();

	void setDTO(DTO dto);
}
