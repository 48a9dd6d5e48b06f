/*
 * Maps a domain GUI element to a DTO of the matching kind. Headers and text go through their own
 * converters, which translate multilingual text. Dividers and every other element become DTOs with
 * no content. The shared first-column, position and visibility fields are then copied onto
 * whichever DTO was built.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference.guielement;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.DividerGUIElementDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.EmptyLineGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;

public class BaseGUIElementConverter {

    public BaseGUIElementDto convert(BaseGUIElement from, IMlStringConverter mlStringConverter) {
        BaseGUIElementDto result;
        if (from instanceof QLFHeaderGUIElement) {
            // A new per-kind converter is created for each call. They hold no fields, so nothing
            // carries over between elements.
            result = new HeaderGUIElementConverter().convert((QLFHeaderGUIElement) from, mlStringConverter);
        } else if (from instanceof QLFTextGUIElement) {
            result = new TextGUIElementConverter().convert((QLFTextGUIElement) from, mlStringConverter);
        } else if (from instanceof QLFDividerGUIElement) {
            result = new DividerGUIElementDto();
        } else {
            // Fallback: any element that is not a header, text or divider is exported as an empty
            // line.
            result = new EmptyLineGUIElementDto();
        }

        // These fields are set after dispatch, so the per-kind converters only need to fill their
        // own text.
        result.setFirstColumn(from.isFirstColumn());
        result.setPosition(from.getPosition());
        result.setVisibilityMode(from.getVisibilityMode());
        return result;
    }

}
