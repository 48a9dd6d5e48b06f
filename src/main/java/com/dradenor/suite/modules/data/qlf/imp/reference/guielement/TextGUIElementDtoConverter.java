/*
 * Builds a text GUI element whose text is a new multilanguage string, which the translation filler
 * fills from the DTO's text.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference.guielement;

import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.TextGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;

public class TextGUIElementDtoConverter implements IGUIElementDtoConverter<TextGUIElementDto, QLFTextGUIElement> {

    @Override
    public QLFTextGUIElement convert(TextGUIElementDto textGUIElementDto, ITranslationFiller translationFiller) {
        QLFTextGUIElement textGUIElement = new QLFTextGUIElement();
        // As with header elements, the string is attached first and read back with getText, so the
        // filler receives the same instance the element holds.
        textGUIElement.setText(new QLFMultilanguageString());
        translationFiller.fillTranslations(textGUIElement.getText(), textGUIElementDto.getText());
        return textGUIElement;
    }
}
