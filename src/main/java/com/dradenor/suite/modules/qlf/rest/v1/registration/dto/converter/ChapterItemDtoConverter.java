package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AbstractQuestionDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ChapterItemDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ChapterItemType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.StyleElementDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * This converter class converts a chapter item reference to chapter item DTO which can represent either a style element or a question.
 */
class ChapterItemDtoConverter {

    /**
     * Converter to produce question DTOs.
     */
    private QuestionDtoConverter questionConverter;

    /**
     * Converter to produce complex question DTOs.
     */
    private ComplexQuestionDtoConverter complexQuestionConverter;

    /**
     * Converter to produce style element DTOs.
     */
    private StyleElementDtoConverter styleElementConverter;

    /**
     * Converts the given domain reference to a DTO.
     *
     * @param reference The reference to convert.
     * @return The resulting chapter item DTO representing the domain object.
     */
    ChapterItemDto convert(IAbstractReference reference) {
        // The first-column flag is set here for both question and style element DTOs, so the
        // type-specific converters need not handle it.
        ChapterItemDto dto = createDto(reference);
        dto.setFirstColumn(reference.isFirstColumn());
        return dto;
    }

    /**
     * Converts the given GUI element to a style element DTO.
     *
     * @param element The GUI element to convert.
     * @return The converted style element.
     */
    private ChapterItemDto convertGuiElement(BaseGUIElement element) {
        StyleElementDto dto = styleElementConverter.convert(element);
        // The item type is set here rather than by the style element converter.
        dto.setType(ChapterItemType.STYLE_ELEMENT);
        return dto;
    }

    /**
     * Converts the given reference to a question DTO.
     *
     * @param reference The question reference to convert.
     * @return The converted question DTO.
     */
    private ChapterItemDto convertQuestion(IQuestionReference reference) {
        IAbstractQuestion question = reference.getQuestion();

        AbstractQuestionDto dto;
        // Only QLFQuestion goes to the plain converter; every other question type is treated as
        // complex, and the complex converter casts it to QLFComplexQuestion.
        if (question instanceof QLFQuestion) {
            dto = questionConverter.convert(reference);
            // The type field lets the client tell plain, complex and style items apart in a single
            // list.
            dto.setType(ChapterItemType.QUESTION);
        } else {
            dto = complexQuestionConverter.convert(reference);
            dto.setType(ChapterItemType.COMPLEX_QUESTION);
        }
        return dto;
    }

    /**
     * Creates an appropriate DTO based on the given reference type.
     *
     * @param reference The reference whose type should be checked.
     * @return A subtype of {@link ChapterItemDto} representing the given reference.
     */
    private ChapterItemDto createDto(IAbstractReference reference) {
        // Question references are checked first; a reference that is neither kind is rejected with
        // an exception, not skipped.
        if (reference instanceof IQuestionReference) {
            return convertQuestion((IQuestionReference) reference);
        } else if (reference instanceof BaseGUIElement) {
            return convertGuiElement((BaseGUIElement) reference);
        }
        throw new IllegalArgumentException("Unsupported reference type");
    }

    /**
     * Setter method for question converter which should be called once by Spring framework only.
     *
     * @param questionConverter The converter to be injected.
     */
    @Required
    public void setQuestionConverter(QuestionDtoConverter questionConverter) {
        this.questionConverter = questionConverter;
    }

    /**
     * Setter method for style element converter which should be called once by Spring framework only.
     *
     * @param styleElementConverter The converter to be injected.
     */
    @Required
    public void setStyleElementConverter(StyleElementDtoConverter styleElementConverter) {
        this.styleElementConverter = styleElementConverter;
    }

    /**
     * Setter method for complex question converter which should be called once by Spring framework only.
     *
     * @param complexQuestionConverter The converter to be injected.
     */
    @Required
    public void setComplexQuestionConverter(ComplexQuestionDtoConverter complexQuestionConverter) {
        this.complexQuestionConverter = complexQuestionConverter;
    }
}
