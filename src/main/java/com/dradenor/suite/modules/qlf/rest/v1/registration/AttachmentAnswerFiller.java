/*
 * Stores files uploaded for attachment answers and records them on those answers.
 * saveAttachmentsAnswers pairs each answer with the first DTO that shares its question id, then
 * walks included answers recursively, matching them to included DTOs by position. For every
 * QLFAttachmentAnswer found along the way, completeAnswer builds one document attribute record per
 * attachment DTO, pairs it with the uploaded content found by file token, saves the pairs through
 * attachmentUtil, marks the answer complete and sets its value to the attachment count. The four
 * collaborators come from @Required setters and are used without null checks.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.attachment.fileupload.FileUploadAttachmentService;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.UploadedContent;
import com.dradenor.suite.modules.attachment.model.UploadedFileContent;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AttachmentDto;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

class AttachmentAnswerFiller {

  private AnswerCompletionUtil answerCompletionUtil;
  private QLFAttachmentsInAnswerUtil attachmentUtil;
  private FileUploadAttachmentService attachmentService;
  private IDocumentAttributesFactory documentAttributesFactory;

  /**
   * An answer can be an attachment answer and also have included answers, in which case both
   * branches run. Answers with no matching DTO are skipped together with their included answers.
   */
  public void saveAttachmentsAnswers(List<AnswerDto> answerDtos, Collection<IAbstractAnswer> providedAnswers) {
    for (IAbstractAnswer abstractAnswer : providedAnswers) {
      AnswerDto currentDto = findAnswerDtoForAnswerById(answerDtos, abstractAnswer);
      if (currentDto != null) {
        if (abstractAnswer instanceof QLFAttachmentAnswer) {
          completeAnswer(currentDto, (QLFAttachmentAnswer) abstractAnswer);
        }
        if (!abstractAnswer.getIncludedAnswers().isEmpty()) {
          checkIncludedAnswers(abstractAnswer, currentDto);
        }
      }
    }
  }

  /**
   * When no attachment is found, nothing is saved and the answer is left unchanged.
   */
  private void completeAnswer(AnswerDto dto, QLFAttachmentAnswer answer) {


    Map<IDocumentAttributesContainer, UploadedContent> documentsMap = new HashMap<>();
    List<AttachmentDto> attachments = new ArrayList<>();
    // If the DTO has included answers, only their attachments are collected and the DTO's own
    // attachment is ignored. For example, three included DTOs of which two carry attachments give
    // a count of 2.
    if (!dto.getIncludedAnswers().isEmpty()) {
      for (AnswerDto answerDto : dto.getIncludedAnswers()) {
        if (answerDto.getAttachment() != null) {
          attachments.add(answerDto.getAttachment());
        }
      }
    } else if (dto.getAttachment() != null) {
      attachments.add(dto.getAttachment());
    }

    if (!attachments.isEmpty()) {
      for (AttachmentDto attachmentDto : attachments) {
        IDocumentAttributesContainer attributesContainer = documentAttributesFactory.createDocumentAttributes();
        // Each attachment record gets a fresh id and is linked to this answer as its business
        // entity.
        attributesContainer.setId(DomainObjectUtil.instance().getNextId());
        attributesContainer.setBusinessEntity(answer.toIdClassPair());
        attributesContainer.setDescription(attachmentDto.getDescription());
        attributesContainer.setDocumentType(new DocumentTypeService().load(1L));
        attributesContainer.setFilename(attachmentDto.getFile().getFileName());
        attributesContainer.setFilesize(Long.valueOf(attachmentDto.getFile().getFileSize()));
        attributesContainer.setUploadedDate(Calendar.getInstance().getTime());
        attributesContainer.setTitle(attachmentDto.getTitle());

        // The file content is fetched from the upload service by the token sent in the DTO, not
        // taken from the DTO itself.
        UploadedFileContent fileContent = attachmentService.getFileInfoByToken(attachmentDto.getFile().getToken());
        documentsMap.put(attributesContainer, fileContent);
      }
      // Runs once all records are built: the documents are saved first, then the answer is
      // completed and its value set to the number of attachments.
      attachmentUtil.saveAttachmentsToEmptyAnswer(documentsMap, answer);
      answerCompletionUtil.completeAttachmentAnswer(answer);
      answer.setAnswer(attachments.size());
    }
  }

  /**
   * Included answers without a DTO at the same position are skipped together with their children.
   */
  private void checkIncludedAnswers(IAbstractAnswer<?> answer, AnswerDto dto) {
    for (IAbstractAnswer inclAnswer : answer.getIncludedAnswers()) {
      AnswerDto currentDto = findIncludedAnswerByPosition(dto, inclAnswer.getPosition());
      if (currentDto != null) {
        if (inclAnswer instanceof QLFAttachmentAnswer) {
          completeAnswer(currentDto, (QLFAttachmentAnswer) inclAnswer);
        }
        if (!inclAnswer.getIncludedAnswers().isEmpty()) {
          checkIncludedAnswers(inclAnswer, currentDto);
        }
      }
    }
  }

  /**
   * Returns null rather than an empty Optional when no position matches, and both callers check
   * for null.
   */
  private AnswerDto findIncludedAnswerByPosition(AnswerDto answerDto, Long position) {
    for (AnswerDto dto : answerDto.getIncludedAnswers()) {
      if (position.equals(dto.getPosition())) {
        return dto;
      }
    }
    return null;
  }

  private AnswerDto findAnswerDtoForAnswerById(List<AnswerDto> dtos, IAbstractAnswer answer) {
    for (AnswerDto answerDto : dtos) {
      if (answerDto.getQuestionId().equals(answer.getQuestion().getId())) {
        return answerDto;
      }
    }
    return null;
  }

  @Required
  public void setAttachmentUtil(QLFAttachmentsInAnswerUtil attachmentUtil) {
    this.attachmentUtil = attachmentUtil;
  }

  @Required
  public void setAttachmentService(FileUploadAttachmentService attachmentService) {
    this.attachmentService = attachmentService;
  }

  @Required
  public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
    this.documentAttributesFactory = documentAttributesFactory;
  }

  @Required
  public void setAnswerCompletionUtil(AnswerCompletionUtil answerCompletionUtil) {
    this.answerCompletionUtil = answerCompletionUtil;
  }
}
