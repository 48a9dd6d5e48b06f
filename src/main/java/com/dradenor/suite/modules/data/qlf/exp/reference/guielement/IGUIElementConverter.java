/*
 * Defines the contract for converting one domain GUI element subtype E into its DTO type DT.
 * Multilingual text is translated through the supplied string converter.
 */
package com.dradenor.suite.modules.data.qlf.exp.reference.guielement;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.reference.guielement.BaseGUIElementDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;

public interface IGUIElementConverter<DT extends BaseGUIElementDto, E extends BaseGUIElement> {

    DT convert(E from, IMlStringConverter mlStringConverter);

}
