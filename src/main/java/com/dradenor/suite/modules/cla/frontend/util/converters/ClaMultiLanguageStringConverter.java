package com.dradenor.suite.modules.cla.frontend.util.converters;

import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

/**
 * This class is responsible for the conversion from the
 * object ClaMultilanguageString to string and from the string to the
 * object ClaMultilanguageString. 
 *
 */
public class ClaMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<ClaMultilanguageString> {

    @Override
    protected ClaMultilanguageString instantiateMultilanguageString() {
        // Supplies the concrete ClaMultilanguageString instance the base converter fills when
        // turning text into an object.
        return new ClaMultilanguageString();
    }
}
