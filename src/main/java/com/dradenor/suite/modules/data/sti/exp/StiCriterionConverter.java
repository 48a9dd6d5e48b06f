/*
 * Turns a domain StiCriterion into a StiCriterionDto for export. The code comes from the
 * criterion's history description pointer, and the texts pass through the inherited
 * mlStringConverter. The answer constraint is mapped by runtime type: a text constraint becomes an
 * empty StiTextDto, and a set of possible answers becomes a StiSetOfPossibleAnswersDto whose
 * answers are copied one by one.
 */
package com.dradenor.suite.modules.data.sti.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.sti.dto.StiAnswerConstraintDto;
import com.dradenor.suite.modules.data.sti.dto.StiCriterionDto;
import com.dradenor.suite.modules.data.sti.dto.StiPossibleAnswerDto;
import com.dradenor.suite.modules.data.sti.dto.StiSetOfPossibleAnswersDto;
import com.dradenor.suite.modules.data.sti.dto.StiTextDto;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;

import java.util.List;
import java.util.Set;

/**
 * Converter for data exchange.
 * 
 * 
 */
public class StiCriterionConverter extends EntityConverter<StiCriterion> {

    @Override
    public EntityDto convert(final StiCriterion entity) {
        final StiCriterionDto dto = new StiCriterionDto();
        // The code sits on the historized object pointer rather than on the criterion itself; a
        // null history description or pointer ends in a NullPointerException here.
        dto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
        dto.setAllowComment(entity.isAllowComment());
        dto.setAllowNA(entity.isAllowNA());
        dto.setCommentForNA(entity.isCommentForNA());
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setExpectedFormatForAnswer(buildExpectedFormatDto(entity.getExpectedFormatForAnswer()));
        return dto;
    }

    /**
     * Any other constraint type maps to null, and so does null, because instanceof is false for
     * it; the criterion is then exported with no expectedFormatForAnswer element.
     */
    private StiAnswerConstraintDto buildExpectedFormatDto(final StiAnswerConstraint expectedFormatForAnswer) {
        if (expectedFormatForAnswer instanceof StiText) {
            return new StiTextDto();
        } else if (expectedFormatForAnswer instanceof StiSetOfPossibleAnswers) {
            final StiSetOfPossibleAnswersDto possibleAnswersDto = new StiSetOfPossibleAnswersDto();
            possibleAnswersDto
                    .setPossibleAnswers(buildPossibleAnswerDtoSet(((StiSetOfPossibleAnswers) expectedFormatForAnswer).getPossibleAnswers()));
            return possibleAnswersDto;
        }
        return null;
    }

    /**
     * The output is a List although the input is a Set, so the answer order follows the set's
     * iteration order.
     */
    private List<StiPossibleAnswerDto> buildPossibleAnswerDtoSet(final Set<StiPossibleAnswer> possibleAnswers) {
        final List<StiPossibleAnswerDto> possibleAnswerDtos = Lists.newArrayList();
        for (final StiPossibleAnswer possibleAnswer : possibleAnswers) {
            final StiPossibleAnswerDto possibleAnswerDto = new StiPossibleAnswerDto();
            possibleAnswerDto.setDefaultStep(possibleAnswer.isDefaultStep());
            possibleAnswerDto.setMustComment(possibleAnswer.isMustComment());
            possibleAnswerDto.setPoints(possibleAnswer.getPoints());
            possibleAnswerDto.setTitle(mlStringConverter.convert(possibleAnswer.getTitle()));
            possibleAnswerDtos.add(possibleAnswerDto);
        }
        // An empty set yields null rather than an empty list; a constraint with zero answers is
        // then exported without a possibleAnswers wrapper.
        return possibleAnswerDtos.isEmpty() ? null : possibleAnswerDtos;
    }
}
