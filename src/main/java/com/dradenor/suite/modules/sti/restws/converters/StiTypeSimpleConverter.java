/*
 * Builds a simple type DTO from an StiType, holding its id, its translated title and its code,
 * which is stored as slmCode.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.restws.dto.StiTypeSimple;

/**
 * Converter for {@link StiType} simplified dto.
 */
public class StiTypeSimpleConverter extends
        AbstractConverter<StiType, StiTypeSimple> {

    @Override
    public StiTypeSimple convert(final StiType domainObject) {
        StiTypeSimple type = new StiTypeSimple();
        type.setResourceId(domainObject.getId().toString());
        // Both resourceId and typeResourceId receive the same id string. For example, an id of 5
        // sets both to "5".
        type.setTypeResourceId(domainObject.getId().toString());
        if (domainObject.getTitle() != null) {
            type.setTitle(domainObject.getTitle().getTranslation());
        }
        type.setSlmCode(domainObject.getCode());
        return type;
    }
}
