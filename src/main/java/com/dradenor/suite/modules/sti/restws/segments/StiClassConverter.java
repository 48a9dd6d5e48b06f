/*
 * Turns a domain multilanguage string into a StiClass table cell whose value is the string's
 * translation.
 */
package com.dradenor.suite.modules.sti.restws.segments;

import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.restws.segments.dto.StiClass;

public class StiClassConverter implements IConverter<StiMultilanguageString, StiClass> {
    @Override
    public StiClass convert(StiMultilanguageString domainObject) {
        StiClass evaClass = new StiClass();
        // Only the translation is copied into the cell, and a null domain object throws
        // NullPointerException here.
        evaClass.setCellValue(domainObject.getTranslation());
        return evaClass;
    }
}
