/*
 * Supplies the risk module's multi-language string type to the generic converter, which calls this
 * method whenever it needs a new, empty instance.
 */
package com.dradenor.suite.modules.ris.frontend.util.converter;

import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseMultiLanguageStringConverter;

public class RiskMultilanguageStringConverter extends BaseMultiLanguageStringConverter<RiskMultilanguageString> {

    @Override
    protected RiskMultilanguageString instantiateMultilanguageString() {
        return new RiskMultilanguageString();
    }
}
