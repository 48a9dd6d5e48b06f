/*
 * Maps a set-of-possible-answers DTO to a new QLFSetOfPossibleAnswers. One
 * PossibleAnswerDtoConverter converts both the optional default answer and every listed answer,
 * and the translation filler is passed through for their titles and descriptions.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.SetOfPossibleAnswersDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SetOfPossibleAnswersDtoConverter implements IAnswerConstraintDtoConverter<SetOfPossibleAnswersDto, QLFSetOfPossibleAnswers> {

    private PossibleAnswerDtoConverter converter = new PossibleAnswerDtoConverter();

    @Override
    public QLFSetOfPossibleAnswers convert(SetOfPossibleAnswersDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        QLFSetOfPossibleAnswers result = new QLFSetOfPossibleAnswers();
        // Without a default answer in the DTO, the default value is left unset.
        if (dto.getDefaultValue() != null) {
            // The default answer is converted separately, so it is a distinct object from any
            // matching entry in the answer set.
            result.setDefaultValue(converter.convert(dto.getDefaultValue(), translationFiller));
        }
        // The answer set is always assigned, empty if the DTO has no answers.
        result.setPossibleAnswers(convertAnswers(dto.getPossibleAnswers(), translationFiller));
        return result;
    }

    private Set<IPossibleAnswer> convertAnswers(List<PossibleAnswerDto> dtos, ITranslationFiller translationFiller) {
        Set<IPossibleAnswer> result = new HashSet<IPossibleAnswer>();
        // A null list yields an empty set rather than failing.
        if (dtos != null) {
            for (PossibleAnswerDto dto : dtos) {
                result.add(converter.convert(dto, translationFiller));
            }
        }
        return result;
    }

}
