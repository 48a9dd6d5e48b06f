/*
 * Builds a header GUI element whose header text is a new multilanguage string, which the
 * translation filler fills from the DTO's header text.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference.guielement;

import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.HeaderGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;

public class HeaderGUIElementDtoConverter implements IGUIElementDtoConverter<HeaderGUIElementDto, QLFHeaderGUIElement> {

    @Override
    public QLFHeaderGUIElement convert(HeaderGUIElementDto headerGUIElementDto, ITranslationFiller translationFiller) {
        QLFHeaderGUIElement headerGUIElement = new QLFHeaderGUIElement();
        // The empty string object is attached first and then read back with getHeaderText, so the
        // filler receives the same instance the element holds.
        headerGUIElement.setHeaderText(new QLFMultilanguageString());
        translationFiller.fillTranslations(headerGUIElement.getHeaderText(), headerGUIElementDto.getHeaderText());
        return headerGUIElement;
    }

}
