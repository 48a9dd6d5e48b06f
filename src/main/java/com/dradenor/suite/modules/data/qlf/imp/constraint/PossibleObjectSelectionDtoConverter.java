/*
 * Builds a possible object selection from its DTO and links it to the object-selection constraint
 * that owns it.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleObjectSelectionDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFPossibleObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;

public class PossibleObjectSelectionDtoConverter {
    public QLFPossibleObjectSelection convert(PossibleObjectSelectionDto dto, IObjectSelection objSelection) {
        QLFPossibleObjectSelection result = new QLFPossibleObjectSelection();
        result.setObjectId(dto.getObjectId());
        // Sets the back reference to the owning constraint passed in by the caller.
        result.setQuestion(objSelection);
        return result;
    }
}
