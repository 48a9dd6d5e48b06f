/*
 * Turns a multilanguage domain string into its plain translated text for REST output.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class EVAMultilanguageStringConverter extends AbstractConverter<EVAMultilanguageString, String> {
    public EVAMultilanguageStringConverter() {
    }

    @Override
    public String convert(final EVAMultilanguageString domainObject) {
        // A null argument throws NullPointerException here because it is not checked.
        return domainObject.getTranslation();
    }
}
