/*
 * Maps a set of possible answers to a MultipleChoiceConstraintDto tagged MULTIPLE_CHOICE, listing
 * each answer's code and multilingual title.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.MultipleChoiceConstraintDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.PossibleAnswerDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

class MultipleChoiceConstraintDtoConverter
    implements IConstraintDtoConverter<MultipleChoiceConstraintDto, ISetOfPossibleAnswers> {

  @Override
  public MultipleChoiceConstraintDto convert(ISetOfPossibleAnswers constraint) {
    MultipleChoiceConstraintDto dto = new MultipleChoiceConstraintDto();

    dto.setType(ConstraintType.MULTIPLE_CHOICE);
    fillPossibleAnswers(constraint, dto);

    return dto;
  }

  private void fillPossibleAnswers(ISetOfPossibleAnswers constraint,
      MultipleChoiceConstraintDto dto) {
    // Answers are appended in the order getSortedPossibleAnswers returns, so the client receives
    // them already sorted. DependencyInfoDtoConverter parses dependency values on such questions
    // into possibleAnswerCode, so it refers to the code copied here.
    for (IPossibleAnswer possibleAnswer : constraint.getSortedPossibleAnswers()) {
      PossibleAnswerDto answerDto = new PossibleAnswerDto();

      answerDto.setCode(possibleAnswer.getCode());
      answerDto.setTitle(new MLStringDto(possibleAnswer.getTitle()));

      dto.getPossibleAnswers().add(answerDto);
    }
  }
}
