/*
 * Turns a multilanguage domain string into plain text by returning its translation; a null input
 * throws NullPointerException.
 */
package com.dradenor.suite.modules.restws.core.converters;

import com.dradenor.suite.kernel.domain.UIMultilanguageString;

/**
 * Converter for converting UIMultilanguageString to String object
 */
public class UIMultilanguageStringConverter extends AbstractConverter<UIMultilanguageString, String> {


    @Override
    public String convert(UIMultilanguageString domainObject) {
        return domainObject.getTranslation();
    }
}
