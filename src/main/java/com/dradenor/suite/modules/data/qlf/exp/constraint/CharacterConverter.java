/*
 * Copies a character answer constraint field by field into a new CharacterDto; the only derived
 * value is the question code, taken from the optional constraint pointer.
 */
package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.CharacterDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFCharacter} to its presentation
 * model {@link CharacterDto}
 */
public class CharacterConverter implements IConstraintConverter<CharacterDto, QLFCharacter> {

    @Override
    public CharacterDto convertAnswerConstraint(QLFCharacter constraint) {
        CharacterDto dto = new CharacterDto();
        // The pointer is optional, and when it is null the question code is simply left unset.
        // Every other field below is copied unconditionally, nulls included.
        if (constraint.getConstraintPointer() != null) {
            dto.setQuestionCode(constraint.getConstraintPointer().getCode());
        }
        dto.setDefaultValue(constraint.getDefaultValue());
        dto.setLogicExpression(constraint.getLogicExpression());
        dto.setMatchCases(constraint.isMatchCases());
        dto.setMaxLength(constraint.getMaxLength());
        dto.setMinLength(constraint.getMinLength());
        dto.setMultiLineText(constraint.isMultiLineText());
        dto.setRestrictedCharNum(constraint.getRestrictedCharNum());
        dto.setUrlParameter(constraint.getUrlParameter());
        dto.setRestrictionType(constraint.getRestrictionType());
        return dto;
    }
}
