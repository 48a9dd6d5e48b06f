/*
 * Binds the shared conversion in BaseMultiLanguageStringConverter to QLFMultilanguageString by
 * supplying a factory that returns a new instance on every call.
 */
package com.dradenor.suite.modules.qlf.frontend.util.converters;

import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class QLFMultiLanguageStringConverter extends BaseMultiLanguageStringConverter<QLFMultilanguageString> {
    @Override
    protected QLFMultilanguageString instantiateMultilanguageString() {
        return new QLFMultilanguageString();
    }
}
