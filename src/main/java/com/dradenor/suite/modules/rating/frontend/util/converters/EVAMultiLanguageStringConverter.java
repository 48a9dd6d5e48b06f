/*
 * Supplies the base multi-language converter with a new, empty EVAMultilanguageString to fill,
 * fixing the concrete string type it produces.
 */
package com.dradenor.suite.modules.rating.frontend.util.converters;

import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class EVAMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<EVAMultilanguageString> {

    @Override
    protected EVAMultilanguageString instantiateMultilanguageString() {
        return new EVAMultilanguageString();
    }
}
