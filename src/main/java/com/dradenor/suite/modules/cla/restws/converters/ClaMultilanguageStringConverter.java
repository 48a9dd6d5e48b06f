/*
 * Reduces a multilanguage string to the single text from its getTranslation, for output as one
 * string.
 */
package com.dradenor.suite.modules.cla.restws.converters;

import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class ClaMultilanguageStringConverter extends AbstractConverter<ClaMultilanguageString, String> {
    @Override
    public String convert(ClaMultilanguageString domainObject) {
        // A null argument is not guarded and throws NullPointerException.
        return domainObject.getTranslation();
    }
}
