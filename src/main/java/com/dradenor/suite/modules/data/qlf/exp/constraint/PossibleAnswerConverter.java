package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

/**
 * Represents the definition of a converter responsible for converting a
 * {@link IPossibleAnswer} to its model {@link PossibleAnswerDto}.
 */
public class PossibleAnswerConverter {

    /**
     * Converts a {@link IPossibleAnswer} to its model {@link PossibleAnswerDto}
     * 
     * @param answer - the {@link IPossibleAnswer} to convert
     * @param mlStringConverter - the converter used for title and description
     * @return a new {@link PossibleAnswerDto} instance
     */
    public PossibleAnswerDto convert(IPossibleAnswer answer, IMlStringConverter mlStringConverter) {
        // Title and description go through the supplied multi-language converter, so the caller
        // must pass a non-null one.
        PossibleAnswerDto dto = new PossibleAnswerDto();
        // The active flag is copied as is, so inactive answers are still exported.
        dto.setActive(answer.isActive());
        dto.setCode(answer.getCode());
        dto.setDescription(mlStringConverter.convert(answer.getDescription()));
        dto.setTitle(mlStringConverter.convert(answer.getTitle()));
        // Position is copied, not recomputed, so ordering follows the domain value.
        dto.setPosition(answer.getPosition());
        return dto;
    }
}
