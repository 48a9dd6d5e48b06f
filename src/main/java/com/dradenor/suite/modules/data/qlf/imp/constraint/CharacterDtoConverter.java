/*
 * Maps a character (text) constraint DTO to a new QLFCharacter. It copies its text settings, and
 * when the DTO names a question it attaches a proxy pointer to that question, resolved through the
 * code registry.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.CharacterDto;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;

public class CharacterDtoConverter implements IAnswerConstraintDtoConverter<CharacterDto, QLFCharacter> {

    @Override
    public QLFCharacter convert(CharacterDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        QLFCharacter result = new QLFCharacter();
        result.setMultiLineText(dto.isMultiLineText());
        result.setMinLength(dto.getMinLength());
        result.setMaxLength(dto.getMaxLength());
        result.setLogicExpression(dto.getLogicExpression());
        result.setDefaultValue(dto.getDefaultValue());
        result.setMatchCases(dto.isMatchCases());
        result.setRestrictedCharNum(dto.getRestrictedCharNum());
        result.setRestrictionType(dto.getRestrictionType());
        result.setUrlParameter(dto.getUrlParameter());
        // The pointer is resolved only when a question code is present. For example, a DTO with
        // questionCode null leaves the constraint pointer at QLFCharacter's default, and neither
        // the registry nor the dependency provider is called.
        if (dto.getQuestionCode() != null) {
            result.setConstraintPointer(dependencyProvider.getProxyByCode(QLFQuestionPointer.class, codeRegistry.getRegisteredCode(QLFQuestionPointer.class, dto.getQuestionCode())));
        }
        return result;
    }

}
