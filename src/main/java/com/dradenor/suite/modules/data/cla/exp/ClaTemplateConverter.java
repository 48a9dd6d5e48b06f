package com.dradenor.suite.modules.data.cla.exp;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.data.cla.dto.ClaTemplateDto;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;

/**
 * Exports a template. The scorecard and the type are written as codes only; a template made
 * without a scorecard (classified by class alone) is written without a scorecard code.
 */
public class ClaTemplateConverter extends EntityConverter<ClaTemplate> {

	@Override
	public EntityDto convert(final ClaTemplate entity) {
		ClaTemplateDto dto = new ClaTemplateDto();
		dto.setCode(entity.getCode());
		dto.setActive(entity.isActive());
		dto.setAutoStart(entity.isAutoStart());
		dto.setDescription(this.mlStringConverter.convert(entity.getDescription()));
		dto.setScorecardCode(entity.getScorecardPointer() == null ? null : entity.getScorecardPointer().getCode());
		dto.setTypeCode(entity.getType().getCode());
		dto.setTitle(this.mlStringConverter.convert(entity.getTitle()));
		return dto;
	}

}
