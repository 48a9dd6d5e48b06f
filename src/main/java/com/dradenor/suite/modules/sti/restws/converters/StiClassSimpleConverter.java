/*
 * Builds a small DTO from a result class, holding its id as a string and its translated text as
 * the title.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.restws.dto.StiClassSimple;

/**
 * Converter for {@link StiResultClass} simplified dto.
 */
public class StiClassSimpleConverter extends
        AbstractConverter<StiResultClass, StiClassSimple> {

    @Override
    public StiClassSimple convert(StiResultClass domainObject) {
        StiClassSimple stiClass = new StiClassSimple();
        stiClass.setResourceId(domainObject.getId().toString());
        // When the class has no text, the title is left unset. The id is read without a check, so
        // it must be non-null.
        if (domainObject.getText() != null) {
            stiClass.setTitle(domainObject.getText().getTranslation());
        }
        return stiClass;
    }
}
