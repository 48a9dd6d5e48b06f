package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ComplexQuestionDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * This class converts a complex question reference to a complex question DTO.
 */
class ComplexQuestionDtoConverter extends AbstractQuestionDtoConverter<ComplexQuestionDto> {

    /**
     * Converter to produce complex constraint DTOs.
     */
    private ComplexConstraintDtoConverter complexConstraintDtoConverter;

    /**
     * {@inheritDoc}
     */
    @Override
    ComplexQuestionDto convert(IQuestionReference ref) {
        // Base fields are filled first; the constraint is added afterwards on the same DTO.
        ComplexQuestionDto dto = super.convert(ref);
        // Cast assumes the reference holds a QLFComplexQuestion, which holds for calls routed here
        // by the chapter item converter.
        QLFComplexQuestion complexQuestion = (QLFComplexQuestion) ref.getQuestion();
        dto.setConstraint(complexConstraintDtoConverter.convert(complexQuestion.getComplexType()));
        return dto;
    }

    /**
     * Setter method for the complex constraint converter which should be called once by Spring framework only.
     *
     * @param complexConstraintDtoConverter The complex constraint converter to be injected.
     */
    @Required
    public void setComplexConstraintDtoConverter(ComplexConstraintDtoConverter complexConstraintDtoConverter) {
        this.complexConstraintDtoConverter = complexConstraintDtoConverter;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    ComplexQuestionDto instantiateDto() {
        // Hook used by the base convert so the result has the complex question type.
        return new ComplexQuestionDto();
    }
}
