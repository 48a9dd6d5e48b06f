package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.RegistrationUtil;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AbstractQuestionDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AttachmentInfoDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.DependencyInfoDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * A common base class for converting domain question to question DTO.
 *
 * @param <D> A particular DTO to be produced which extends {@link AbstractQuestionDto}.
 */
abstract class AbstractQuestionDtoConverter<D extends AbstractQuestionDto> {

    /**
     * Converter to produce dependency info DTO.
     */
    private DependencyInfoDtoConverter dependencyInfoConverter;

    /**
     * Converter to produce attachment info DTOs.
     */
    private AttachmentInfoDtoConverter attachmentInfoConverter;

    /**
     * Converts the given question reference to a DTO of type {@code D}.
     *
     * @param ref The reference to be converted.
     * @return The converted DTO.
     */
    D convert(IQuestionReference ref) {
        // The DTO comes from the subclass hook, so every field set below lands on the concrete
        // type; subclasses that override convert call this first and then add their own fields.
        D dto = instantiateDto();
        IAbstractQuestion question = ref.getQuestion();
        // Name becomes the title; both title and description are wrapped as multi-language string
        // DTOs.
        dto.setTitle(new MLStringDto(question.getName()));
        dto.setDescription(new MLStringDto(question.getDescription()));
        dto.setQuestionId(question.getId());
        dto.setMandatory(ref.isMandatory());
        // Read-only is derived from the reference rather than the question, so the same question
        // can be editable in one questionnaire and read-only in another.
        dto.setReadOnly(RegistrationUtil.isReferenceReadOnly(ref));
        // The three fill steps are independent of each other; the dependency and attachment
        // converters must have been injected or these calls fail with a null pointer.
        fillMultipleAnswersSettings(dto, question);
        fillDependencyInfo(dto, question);
        fillAttachments(dto, question);
        return dto;
    }

    /**
     * Instantiates a particular DTO instance.
     *
     * @return An instance of DTO of type {@code D}.
     */
    abstract D instantiateDto();

    /**
     * Fills the multiple answers settings into the given DTO based on the specified question instance.
     *
     * @param dto The DTO to fill in.
     * @param question The domain object to read the settings from.
     */
    private void fillMultipleAnswersSettings(D dto, IAbstractQuestion question) {
        boolean allowMultipleAnswers = question.isAllowMultipleAnswers();
        dto.setAllowMultipleAnswers(allowMultipleAnswers);
        // Minimum and maximum are only copied when multiple answers are allowed; otherwise the DTO
        // keeps whatever defaults it was created with.
        if (allowMultipleAnswers) {
            dto.setMinNumberOfAnswers(question.getMinNumberOfRepetitions());
            dto.setMaxNumberOfAnswers(question.getMaxNumberOfRepetitions());
        }
    }

    /**
     * Fills the dependency infos into the given DTO based on the specified question instance.
     *
     * @param dto The DTO to fill in.
     * @param question The domain object to read the infos from.
     */
    private void fillDependencyInfo(D dto, IAbstractQuestion<?> question) {
        // The whole question is passed, so the dependency converter decides what to read from it.
        DependencyInfoDto infoDto = dependencyInfoConverter.convert(question);
        dto.setDependencyInfo(infoDto);
    }

    /**
     * Fills the question attachments into the given DTO based on the specified question instance.
     *
     * @param dto The DTO to fill in.
     * @param question The domain object to read the attachments from.
     */
    private void fillAttachments(D dto, IAbstractQuestion question) {
        // Always yields a list, empty when the question has no attachments, never left unset by
        // this code.
        List<AttachmentInfoDto> attachments = attachmentInfoConverter.convert(question);
        dto.setAttachments(attachments);
    }

    /**
     * Setter method for the dependency info converter which should be called once by Spring framework only.
     *
     * @param dependencyInfoConverter The converter to be injected.
     */
    @Required
    public void setDependencyInfoConverter(DependencyInfoDtoConverter dependencyInfoConverter) {
        this.dependencyInfoConverter = dependencyInfoConverter;
    }

    /**
     * Setter method for the attachment info converter which should be called once by Spring framework only.
     *
     * @param attachmentInfoConverter The converter to be injected.
     */
    @Required
    public void setAttachmentInfoConverter(AttachmentInfoDtoConverter attachmentInfoConverter) {
        this.attachmentInfoConverter = attachmentInfoConverter;
    }
}
