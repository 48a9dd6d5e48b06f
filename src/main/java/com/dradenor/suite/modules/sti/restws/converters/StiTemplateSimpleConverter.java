/*
 * Builds a simple template DTO from an StiTemplate, holding its id as a string, its translated
 * title and its code, which is stored as slmCode.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.restws.dto.StiTemplateSimple;

/**
 * Converter for {@link StiTemplate} simplified dto.
 */
public class StiTemplateSimpleConverter extends
        AbstractConverter<StiTemplate, StiTemplateSimple> {

    @Override
    public StiTemplateSimple convert(final StiTemplate domainObject) {
        StiTemplateSimple template = new StiTemplateSimple();
        template.setResourceId(domainObject.getId().toString());
        // A null title leaves the DTO title unset. The id and code are copied in any case, and the
        // id must be non-null.
        if (domainObject.getTitle() != null) {
            template.setTitle(domainObject.getTitle().getTranslation());
        }
        template.setSlmCode(domainObject.getCode());
        return template;
    }
}
