/*
 * Builds a text DTO by running the domain element's multilingual text through the caller's string
 * converter. The layout fields shared by all elements are filled afterwards by
 * BaseGUIElementConverter.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference.guielement;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.TextGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;

public class TextGUIElementConverter implements IGUIElementConverter<TextGUIElementDto, QLFTextGUIElement> {

    @Override
    public TextGUIElementDto convert(QLFTextGUIElement textGUIElement, IMlStringConverter mlStringConverter) {
        TextGUIElementDto result = new TextGUIElementDto();
        result.setText(mlStringConverter.convert(textGUIElement.getText()));
        return result;
    }

}
