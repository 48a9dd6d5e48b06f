/*
 * Binds the base multi-language string converter to MctMultilanguageString by supplying the
 * instance the base class fills.
 */
package com.dradenor.suite.modules.meacontrolling.frontend.util.converters;

import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class MctMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<MctMultilanguageString> {


    /**
     * Returns a new, empty object on every call, so converted values never share one instance.
     */
    @Override
    protected MctMultilanguageString instantiateMultilanguageString() {
        return new MctMultilanguageString();
    }

}
