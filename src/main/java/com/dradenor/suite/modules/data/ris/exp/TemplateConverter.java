/*
 * Copies a process Template into a TemplateDto field by field: code, multilingual title and
 * description, the activation and release flags, and the releaseWithin value. The template's type
 * and scorecard are exported only as their codes and are read without null checks, so both must be
 * present.
 */
package com.dradenor.suite.modules.data.ris.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.ris.dto.TemplateDto;
import com.dradenor.suite.modules.ris.domain.process.Template;

class TemplateConverter extends EntityConverter<Template> {

    @Override
    public TemplateDto convert(Template entity) {
        
        final TemplateDto dto = new TemplateDto();
        dto.setCode(entity.getCode());
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        dto.setTypeCode(entity.getType().getCode());
        dto.setScorecardCode(entity.getScorecardPointer().getCode());
        dto.setActive(entity.isActive());
        dto.setAutoStart(entity.isAutoStart());
        dto.setAutoRelease(entity.isAutoRelease());
        dto.setInitiatorMustBeAsReleaser(entity.isInitiatorMustBeAsReleaser());
        dto.setReleasersMayBeAdjusted(entity.isReleasersMayBeAdjusted());
        dto.setReleaseWithin(entity.getReleaseWithin());
  
        return dto;
    }
}
