/*
 * Turns an STI multilanguage string into a single string by returning the value of getTranslation.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;

public class StiMultilanguageStringConverter extends AbstractConverter<StiMultilanguageString, String>{
    @Override
    public String convert(final StiMultilanguageString domainObject) {
        return domainObject.getTranslation();
    }
}
