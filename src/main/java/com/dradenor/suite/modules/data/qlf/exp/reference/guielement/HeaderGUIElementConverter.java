/*
 * Builds a header DTO by running the domain element's multilingual header text through the
 * caller's string converter. Position, first-column and visibility are left for
 * BaseGUIElementConverter to set afterwards.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference.guielement;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.HeaderGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;

public class HeaderGUIElementConverter implements IGUIElementConverter<HeaderGUIElementDto, QLFHeaderGUIElement> {

    @Override
    public HeaderGUIElementDto convert(QLFHeaderGUIElement from, IMlStringConverter mlStringConverter) {
        HeaderGUIElementDto result = new HeaderGUIElementDto();
        result.setHeaderText(mlStringConverter.convert(from.getHeaderText()));
        return result;
    }
}
