/*
 * Builds the ConstituentDto for one Constituent. It copies the id, the mandatory flag and the two
 * texts, wrapped as MLStringDto, and the repetition bounds. It then hands the answer constraint to
 * two collaborators: the presentment converter, and a converter picked from a map by the
 * constraint's class. Both collaborators arrive through setters marked @Required, and both must be
 * set before convert runs, because every call uses them.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstituentDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.PresentmentDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

class ConstituentDtoConverter {

  /**
   * Keyed by concrete constraint class and looked up with getClass(), so matching is by exact
   * class, not by subtype. Each concrete constraint class needs its own entry.
   */
  private Map<Class, IConstraintDtoConverter> constraintConverterMap;

  private PresentmentDtoConverter presentmentConverter;

  public ConstituentDto convert(Constituent constituent) {
    ConstituentDto dto = new ConstituentDto();

    dto.setConstituentId(constituent.getId());
    dto.setMandatory(constituent.isMandatory());
    dto.setName(new MLStringDto(constituent.getTitle()));
    dto.setTextAfterQuestion(new MLStringDto(constituent.getTextAfterAnswer()));
    fillMultipleAnswersSettings(dto, constituent);
    dto.setPresentment(createPresentment(constituent));
    dto.setConstraint(convertConstraint(constituent));

    return dto;
  }

  /**
   * The min and max counts are copied only when multiple answers are allowed. Otherwise the DTO
   * keeps whatever defaults it was created with.
   */
  private void fillMultipleAnswersSettings(ConstituentDto dto, Constituent constituent) {
    final boolean allowMultipleAnswers = constituent.isAllowMultipleAnswers();
    dto.setAllowMultipleAnswers(allowMultipleAnswers);
    if (allowMultipleAnswers) {
      dto.setMinNumberOfAnswers(constituent.getMinNumberOfRepetitions());
      dto.setMaxNumberOfAnswers(constituent.getMaxNumberOfRepetitions());
    }
  }

  /**
   * Passes the raw constraint so the presentment converter can decide from its kind whether a
   * choice type is reported.
   */
  private PresentmentDto createPresentment(Constituent constituent) {
    final IAnswerConstraint constraint = constituent.getAnswerConstraint();
    final IQuestionPresentmentType presentmentType = constituent.getPresentmentType();
    return presentmentConverter.convert(presentmentType, constraint);
  }

  private ConstraintDto convertConstraint(Constituent constituent) {
    final IAnswerConstraint constraint = constituent.getAnswerConstraint();
    // The next step keys the map on the class of the object unwrapAndCast returns, not on the
    // class of the object the constituent returned.
    final IAnswerConstraint unwrappedConstraint =
        DomainObjectUtil.unwrapAndCast(constraint, IAnswerConstraint.class);
    final IConstraintDtoConverter converter =
        constraintConverterMap.get(unwrappedConstraint.getClass());
    return converter.convert(unwrappedConstraint);
  }

  @Required
  public void setConstraintConverterMap(Map<Class, IConstraintDtoConverter> constraintConverterMap) {
    this.constraintConverterMap = constraintConverterMap;
  }

  @Required
  public void setPresentmentConverter(PresentmentDtoConverter presentmentConverter) {
    this.presentmentConverter = presentmentConverter;
  }
}
