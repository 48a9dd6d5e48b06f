package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleObjectSelectionDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

/**
 * Converter responsible for converting an {@link IPossibleObjectSelection} to its
 * presentation model {@link PossibleObjectSelectionDto}
 */
public class PossibleObjectSelectionConverter {

    // =================================================================================================================
    // CONSTRUCTION

    /**
     * Instantiates a new converter.
     */
    public PossibleObjectSelectionConverter() {
    }

    // =================================================================================================================
    // METHODS

    /**
     * Converts {@link IPossibleObjectSelection} into a {@link PossibleObjectSelectionDto}
     * 
     * @param object - the {@link IPossibleObjectSelection} to convert
     * @return a new {@link PossibleObjectSelectionDto} instance
     */
    public PossibleObjectSelectionDto convert(IPossibleObjectSelection object) {
        // Pairs the selected object id with the id of the question that owns the selection.
        PossibleObjectSelectionDto dto = new PossibleObjectSelectionDto();

        dto.setObjectId(object.getObjectId());
        // Requires the selection to have a question; a missing question fails here.
        dto.setConstraintId(object.getQuestion().getId());
        return dto;
    }
}
