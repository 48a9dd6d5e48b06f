/*
 * Turns a question reference into a QuestionDto. AbstractQuestionDtoConverter produces the base
 * DTO through super.convert, and this class adds the constraint, presentment, text after the
 * question and rollover settings. The constraint is converted with the same exact-class map lookup
 * that ConstituentDtoConverter uses. All three collaborators come from setters marked @Required
 * and must be set before convert is called.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.QLFQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.PresentmentDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.QuestionDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RollOverOptionsDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

class QuestionDtoConverter extends AbstractQuestionDtoConverter<QuestionDto> {

  private RollOverOptionsDtoConverter rollOverOptionsConverter;
  private PresentmentDtoConverter presentmentConverter;
  private Map<Class, IConstraintDtoConverter> constraintConverterMap;

  @Override
  QuestionDto convert(IQuestionReference ref) {
    // Typed as QuestionDto through the generic parameter of the base class.
    QuestionDto dto = super.convert(ref);

    ConstraintDto constraintDto = convertConstraint(ref);
    PresentmentDto presentment = createPresentment(ref);

    dto.setConstraint(constraintDto);
    dto.setPresentment(presentment);
    dto.setTextAfterQuestion(new MLStringDto(ref.getQuestion().getQuestionAfterAnswer()));

    fillRollOver(dto, ref);

    return dto;
  }

  @Override
  QuestionDto instantiateDto() {
    return new QuestionDto();
  }

  private void fillRollOver(QuestionDto dto, IQuestionReference ref) {
    final IAbstractQuestion question = ref.getQuestion();
    dto.setUseRollOver(question.isUseRollOverOptions());
    if (question.isUseRollOverOptions()) {
      // Reached only when the rollover flag is set. The options are read through QLFQuestion, so a
      // question of another class with the flag on throws ClassCastException.
      final RolloverOptions options = ((QLFQuestion) question).getOptions();
      RollOverOptionsDto optionsDto = rollOverOptionsConverter.convert(options);
      dto.setRollOverOptions(optionsDto);
    }
  }

  private ConstraintDto convertConstraint(IQuestionReference ref) {
    final IAnswerConstraint constraint = ref.getQuestion().getExpectedFormatForAnswer();
    // The map is keyed on the class of the unwrapped object, so unwrapping must happen before the
    // lookup.
    final IAnswerConstraint unwrappedConstraint =
        DomainObjectUtil.unwrapAndCast(constraint, IAnswerConstraint.class);
    final IConstraintDtoConverter converter =
        constraintConverterMap.get(unwrappedConstraint.getClass());
    return converter.convert(unwrappedConstraint);
  }

  private PresentmentDto createPresentment(IQuestionReference ref) {
    final IAnswerConstraint constraint = ref.getQuestion().getExpectedFormatForAnswer();
    // The presentment type is taken from the reference rather than from the question, while the
    // constraint comes from the question.
    final QLFQuestionPresentmentType presentmentType = ref.getPresentmentType();
    return presentmentConverter.convert(presentmentType, constraint);
  }

  @Required
  public void setConstraintConverterMap(Map<Class, IConstraintDtoConverter> constraintConverterMap) {
    this.constraintConverterMap = constraintConverterMap;
  }

  @Required
  public void setPresentmentConverter(PresentmentDtoConverter presentmentConverter) {
    this.presentmentConverter = presentmentConverter;
  }

  @Required
  public void setRollOverOptionsConverter(RollOverOptionsDtoConverter rollOverOptionsConverter) {
    this.rollOverOptionsConverter = rollOverOptionsConverter;
  }
}
