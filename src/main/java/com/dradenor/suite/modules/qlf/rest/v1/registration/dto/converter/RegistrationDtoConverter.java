/*
 * Assembles the registration response from a spontaneous registration template and the answers
 * already given. It sets the questionnaire's one-column layout flag and adds the visible top-level
 * chapters. It also adds an answer sheet and the redirect info, and each part is delegated to its
 * own converter. The three converters arrive through setters marked @Required and must be set
 * before convert is called, since every call uses all of them.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.RegistrationUtil;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerSheetDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ChapterDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RedirectInfoDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RegistrationDto;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class RegistrationDtoConverter {

  private ChapterDtoConverter chapterConverter;
  private RedirectInfoDtoConverter redirectInfoConverter;
  private AnswerSheetDtoConverter answerSheetConverter;

  public RegistrationDto convert(SpontaneousRegistrationTemplate template,
      Collection<IAbstractAnswer> answers) {
    final RegistrationDto dto = new RegistrationDto();

    final IAbstractQuestionnaire<?> questionnaire = template.getQuestionnaire();
    dto.setOneColumnLayout(questionnaire.isOneColumnLayout());
    fillChapters(dto, questionnaire);
    fillAnswerSheet(dto, template, answers);

    fillRedirectInfo(dto, template);

    return dto;
  }

  private void fillChapters(RegistrationDto dto, final IAbstractQuestionnaire<?> questionnaire) {
    // Chapter references are visited in their sorted order, and those RegistrationUtil reports as
    // hidden are skipped. Each visible reference must be a QLFChapterReference for the cast to
    // succeed.
    for (IChapterReference ref : questionnaire.getSortedTopChapterReferences()) {
      if (RegistrationUtil.isReferenceVisible(ref)) {
        ChapterDto chapterDto = chapterConverter.convert((QLFChapterReference) ref);
        dto.getChapters().add(chapterDto);
      }
    }
  }

  /**
   * The template goes to the answer sheet converter together with the initial answers, unchanged.
   */
  private void fillAnswerSheet(RegistrationDto dto, SpontaneousRegistrationTemplate template, Collection<IAbstractAnswer> initialAnswers) {
    final AnswerSheetDto answerSheet = answerSheetConverter.convert(template, initialAnswers);
    dto.setAnswerSheet(answerSheet);
  }

  private void fillRedirectInfo(RegistrationDto dto, SpontaneousRegistrationTemplate template) {
    // convert iterates the template's redirect collection directly, so getRedirects must not
    // return null.
    RedirectInfoDto redirectInfoDto = redirectInfoConverter.convert(template.getRedirects());
    dto.setRedirectInfo(redirectInfoDto);
  }

  @Required
  public void setChapterConverter(ChapterDtoConverter chapterConverter) {
    this.chapterConverter = chapterConverter;
  }

  @Required
  public void setRedirectInfoConverter(RedirectInfoDtoConverter redirectInfoConverter) {
    this.redirectInfoConverter = redirectInfoConverter;
  }

  @Required
  public void setAnswerSheetConverter(AnswerSheetDtoConverter answerSheetConverter) {
    this.answerSheetConverter = answerSheetConverter;
  }
}
