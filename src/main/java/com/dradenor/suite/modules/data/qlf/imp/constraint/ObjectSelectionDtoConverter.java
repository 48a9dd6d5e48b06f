/*
 * Maps an object-selection constraint DTO to a new QLFObjectSelection. It copies its scalar
 * settings, converts each possible selection with a back reference to the new constraint, and
 * resolves an optional linked question through the code registry into a proxy pointer.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.ObjectSelectionDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleObjectSelectionDto;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleObjectSelection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectSelectionDtoConverter implements IAnswerConstraintDtoConverter<ObjectSelectionDto, QLFObjectSelection> {

    /**
     * A single helper instance is kept for the lifetime of this converter.
     */
    private PossibleObjectSelectionDtoConverter possibleObjectSelectionDtoConverter = new PossibleObjectSelectionDtoConverter();

    @Override
    public QLFObjectSelection convert(ObjectSelectionDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        QLFObjectSelection result = new QLFObjectSelection();
        result.setDefaultEntityID(dto.getDefaultEntityID());
        result.setRegionSubType(dto.getRegionSubType());
        result.setTypeOfSelectedObject(dto.getTypeOfSelectedObject());
        // The selections are built from the result object itself, so each one already points at
        // its owning constraint when the set is attached.
        result.setPossibleObjectSelections(convertSelections(dto.getPossibleObjectSelections(), result));
        // With no linked question code, the linked pointer is left unset and no registry lookup
        // happens.
        if (dto.getLinkedQuestionCode() != null) {
            result.setLinkedQuestionPointer(dependencyProvider.getProxyByCode(QLFQuestionPointer.class, codeRegistry.getRegisteredCode(QLFQuestionPointer.class, dto.getLinkedQuestionCode())));
        }
        return result;
    }

    /**
     * Collects the converted selections into a HashSet, so entries the set judges equal are kept
     * once.
     */
    private Set<IPossibleObjectSelection> convertSelections(List<PossibleObjectSelectionDto> dtos, QLFObjectSelection selection) {
        Set<IPossibleObjectSelection> result = new HashSet<IPossibleObjectSelection>();
        // The list is iterated directly, so it must be non-null.
        for (PossibleObjectSelectionDto s : dtos) {
            result.add(possibleObjectSelectionDtoConverter.convert(s, selection));
        }
        return result;
    }

}
