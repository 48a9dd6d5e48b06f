/*
 * Converts an imported criterion DTO into a new StiCriterion entity. The entity is instantiated
 * first, its code is linked to the DTO's code in the shared code registry, and then titles, flags
 * and the answer constraint are copied across. The answer constraint is chosen by the DTO's
 * runtime type: a text constraint carries no data, while a set-of-answers constraint is rebuilt
 * answer by answer. Because the registry entry is written here, criteria have to be converted
 * before any scorecard whose references look up a criterion's new code.
 */
package com.dradenor.suite.modules.data.sti.imp;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.sti.dto.StiAnswerConstraintDto;
import com.dradenor.suite.modules.data.sti.dto.StiCriterionDto;
import com.dradenor.suite.modules.data.sti.dto.StiPossibleAnswerDto;
import com.dradenor.suite.modules.data.sti.dto.StiSetOfPossibleAnswersDto;
import com.dradenor.suite.modules.data.sti.dto.StiTextDto;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;

import org.apache.commons.collections.CollectionUtils;

public class StiCriterionDtoConverter extends EntityDtoConverter<StiCriterionDto> {

    @Override
    public StiCriterion convert(StiCriterionDto source) {
        StiCriterion result = instantiate(StiCriterion.class);
        // Maps the DTO's imported code to the entity's own code, which may differ.
        // StiScorecardDtoConverter later resolves criterion references through this mapping.
        codeRegistry.registerCodeChange(StiCriterion.class, source.getCode(), result.getCode());
        translationFiller.fillTranslations(result.getTitle(), source.getTitle());
        translationFiller.fillTranslations(result.getDescription(), source.getDescription());
        result.setAllowComment(source.isAllowComment());
        result.setAllowNA(source.isAllowNA());
        result.setCommentForNA(source.isCommentForNA());
        // Runs last, so an unsupported or missing constraint throws only after the other fields
        // are already filled, and the result is then not returned.
        fillAnswerConstraint(result, source);
        return result;
    }

    private void fillAnswerConstraint(StiCriterion result, StiCriterionDto source) {
        StiAnswerConstraintDto answerConstraintDto = source.getExpectedFormatForAnswer();

        // Dispatches on the runtime type. A null constraint fails both instanceof tests and ends
        // in the exception with "null" in its message.
        if (answerConstraintDto instanceof StiTextDto) {
            fillTextConstraint(result, (StiTextDto) answerConstraintDto);

        } else if (answerConstraintDto instanceof StiSetOfPossibleAnswersDto) {
            fillSetOfPossibleAnswersConstraint(result, (StiSetOfPossibleAnswersDto) answerConstraintDto);

        } else throw new InfrastructureException("Unsupported criterion type: " + answerConstraintDto);
    }

    private void fillSetOfPossibleAnswersConstraint(StiCriterion result, StiSetOfPossibleAnswersDto source) {
        StiSetOfPossibleAnswers target = new StiSetOfPossibleAnswers();
        // The constraint is attached before the empty check, so a null or empty answer list still
        // yields an empty set constraint rather than none.
        result.setExpectedFormatForAnswer(target);
        if (CollectionUtils.isEmpty(source.getPossibleAnswers())) return;

        // Answers are added in the DTO list's order, each as a fresh entity with points and flags
        // copied unchanged.
        for (StiPossibleAnswerDto answerDto : source.getPossibleAnswers()) {
            StiPossibleAnswer answer = new StiPossibleAnswer();
            translationFiller.fillTranslations(answer.getTitle(), answerDto.getTitle());
            answer.setPoints(answerDto.getPoints());
            answer.setDefaultStep(answerDto.isDefaultStep());
            answer.setMustComment(answerDto.isMustComment());
            target.addPossibleAnswer(answer);
        }
    }

    private void fillTextConstraint(StiCriterion criterion, StiTextDto source) {
        // Nothing is copied from the text DTO; only the kind of constraint is kept.
        criterion.setExpectedFormatForAnswer(new StiText());
    }
}
