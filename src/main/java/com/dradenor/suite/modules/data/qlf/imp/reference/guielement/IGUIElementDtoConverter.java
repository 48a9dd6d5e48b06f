/*
 * Contract for converters that turn one GUI element DTO type into one domain GUI element type,
 * with translations supplied by the caller.
 */
package com.dradenor.suite.modules.data.qlf.imp.reference.guielement;

import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;

public interface IGUIElementDtoConverter<DT extends BaseGUIElementDto, E extends BaseGUIElement> {
    E convert(DT baseGUIElementDto, ITranslationFiller translationFiller);
}
