/*
 * Converts a set-of-possible-answers constraint into a DTO holding its optional default answer and
 * all possible answers, each converted by the injected PossibleAnswerConverter. Multi-language
 * titles and descriptions go through an IMlStringConverter held in a field.
 * AnswerConstraintConverter sets that field before each conversion, and if it is never set,
 * PossibleAnswerConverter calls convert on null and fails.
 */
package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.qlf.dto.constraint.PossibleAnswerDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.SetOfPossibleAnswersDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFSetOfPossibleAnswers} to its
 * presentation model {@link SetOfPossibleAnswersDto}
 */
public class SetOfPossibleAnswersConverter implements IConstraintConverter<SetOfPossibleAnswersDto, QLFSetOfPossibleAnswers> {

    // =================================================================================================================
    // MEMBERS

    private PossibleAnswerConverter possibleAnswerConverter;
    private IMlStringConverter mlStringConverter;

    // =================================================================================================================
    // CONSTRUCTION

    public SetOfPossibleAnswersConverter() {
    }

    // =================================================================================================================
    // METHODS

    @Override
    public SetOfPossibleAnswersDto convertAnswerConstraint(QLFSetOfPossibleAnswers constraint) {
        SetOfPossibleAnswersDto dto = new SetOfPossibleAnswersDto();
        // The default answer is optional, and when it is absent the DTO's default stays unset.
        // When it is present it is converted on its own, giving a DTO instance separate from any
        // built for the list below.
        if (constraint.getDefaultValue() != null) {
            dto.setDefaultValue(possibleAnswerConverter.convert(constraint.getDefaultValue(), mlStringConverter));
        }

        dto.setPossibleAnswers(getConvertedAnswers(constraint));

        return dto;
    }

    // =================================================================================================================
    // HELPER METHODS

    private List<PossibleAnswerDto> getConvertedAnswers(QLFSetOfPossibleAnswers constraint) {
        List<PossibleAnswerDto> dtos = new ArrayList<>();
        // Answers keep the source's iteration order, and each DTO gets its position copied from
        // its answer, so answers at positions 1, 2 and 3 yield three DTOs with those positions; an
        // empty source yields an empty list.
        for (IPossibleAnswer possibleAnswer : constraint.getPossibleAnswers()) {
            dtos.add(possibleAnswerConverter.convert(possibleAnswer, mlStringConverter));
        }
        return dtos;
    }

    // =================================================================================================================
    // SPRING

    @Required
    public void setPossibleAnswerConverter(PossibleAnswerConverter converter) {
        // Injected once by Spring, and both the default-answer and list conversions depend on it.
        this.possibleAnswerConverter = converter;
    }

    /**
     * Called by AnswerConstraintConverter before each conversion, so the value used is always the
     * one from the latest caller.
     */
    public void setMlStringConverter(IMlStringConverter converter) {
        this.mlStringConverter = converter;
    }
}
