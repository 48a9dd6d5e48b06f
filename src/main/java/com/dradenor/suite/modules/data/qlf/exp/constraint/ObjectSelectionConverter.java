/*
 * Builds an ObjectSelectionDto from a QLFObjectSelection. Scalar fields are copied directly, the
 * linked question is reduced to its code, and each possible object selection becomes a
 * PossibleObjectSelectionDto through the helper converter created with each instance. It needs no
 * injected dependencies, so it works right after construction.
 */
package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.ObjectSelectionDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleObjectSelectionDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFObjectSelection} to its presentation
 * model {@link ObjectSelectionDto}
 */
public class ObjectSelectionConverter implements IConstraintConverter<ObjectSelectionDto, QLFObjectSelection> {

    // =================================================================================================================
    // MEMBERS

    PossibleObjectSelectionConverter objectSelectionConverter = new PossibleObjectSelectionConverter();

    // =================================================================================================================
    // CONSTRUCTION

    public ObjectSelectionConverter() {
    }

    // =================================================================================================================
    // METHODS

    @Override
    public ObjectSelectionDto convertAnswerConstraint(QLFObjectSelection constraint) {
        ObjectSelectionDto dto = new ObjectSelectionDto();

        // A null linked-question pointer leaves the linked code unset instead of failing; only the
        // code goes into the DTO, not the question itself.
        if (constraint.getLinkedQuestionPointer() != null) {
            dto.setLinkedQuestionCode(constraint.getLinkedQuestionPointer().getCode());
        }
        dto.setDefaultEntityID(constraint.getDefaultEntityID());
        // This is always a fresh list in the constraint's iteration order; an empty source gives
        // an empty list, not null.
        dto.setPossibleObjectSelections(getConvertedObjectSelections(constraint));
        dto.setRegionSubType(constraint.getRegionSubType());
        dto.setTypeOfSelectedObject(constraint.getTypeOfSelectedObject());
        return dto;
    }

    // =================================================================================================================
    // HELPER METHODS

    private List<PossibleObjectSelectionDto> getConvertedObjectSelections(QLFObjectSelection constraint) {
        List<PossibleObjectSelectionDto> dtos = new ArrayList<>();
        // A null collection here would throw NullPointerException. Each selection must also have a
        // question, because PossibleObjectSelectionConverter reads that question's id.
        for (IPossibleObjectSelection selection : constraint.getPossibleObjectSelections()) {
            // Each selection yields a DTO with its object id and its question's id, so three
            // selections give three DTOs in the same order.
            dtos.add(objectSelectionConverter.convert(selection));
        }
        return dtos;
    }
}
