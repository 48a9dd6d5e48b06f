/*
 * Converts a GUI element DTO into its domain element according to its runtime type, then applies
 * the settings that all kinds share.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference.guielement;

import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.DividerGUIElementDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.HeaderGUIElementDto;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.TextGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;

public class BaseGUIElementDtoConverter {

    /**
     * Header and text DTOs are handed to their own converters, which fill translated text. A
     * divider DTO becomes a bare QLFDividerGUIElement, and any other DTO becomes a
     * QLFEmptyLineGUIElement. A new delegate converter is created on each call. A null DTO also
     * falls to the empty-line case and then throws on isFirstColumn.
     */
    public BaseGUIElement convert(BaseGUIElementDto baseGUIElementDto, ITranslationFiller translationFiller) {
        BaseGUIElement baseGUIElement;
        if (baseGUIElementDto instanceof HeaderGUIElementDto) {
            HeaderGUIElementDtoConverter converter = new HeaderGUIElementDtoConverter();
            baseGUIElement = converter.convert((HeaderGUIElementDto) baseGUIElementDto, translationFiller);
        } else if (baseGUIElementDto instanceof TextGUIElementDto) {
            TextGUIElementDtoConverter converter = new TextGUIElementDtoConverter();
            baseGUIElement = converter.convert((TextGUIElementDto) baseGUIElementDto, translationFiller);
        } else if (baseGUIElementDto instanceof DividerGUIElementDto) {
            baseGUIElement = new QLFDividerGUIElement();
        } else {
            baseGUIElement = new QLFEmptyLineGUIElement();
        }
        // These three settings are applied after the branch, so every kind gets its first column,
        // position and visibility mode from the DTO, the delegated ones included.
        baseGUIElement.setFirstColumn(baseGUIElementDto.isFirstColumn());
        baseGUIElement.setPosition(baseGUIElementDto.getPosition());
        baseGUIElement.setVisibilityMode(baseGUIElementDto.getVisibilityMode());
        return baseGUIElement;
    }
}
