/*
 * Maps a QLF multilanguage string to the one translation its getTranslation returns; a null input
 * throws a NullPointerException.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class QLFMultilanguageStringConverter extends AbstractConverter<QLFMultilanguageString, String> {

    @Override
    public String convert(QLFMultilanguageString domainObject) {
        return domainObject.getTranslation();
    }

}
