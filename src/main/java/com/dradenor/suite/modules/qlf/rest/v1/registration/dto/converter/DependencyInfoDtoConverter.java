/*
 * Describes which other questions a question depends on and whether all or any of those conditions
 * must hold. For each dependency it records the id of the target question, the depending type, and
 * one match value. Which match value is chosen depends on the target question's answer format.
 * Entries are added in the iteration order of getDependsOnQuestions.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.DependencyInfoDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.QuestionDependencyDto;

import org.apache.commons.collections.CollectionUtils;

class DependencyInfoDtoConverter {


  DependencyInfoDto convert(IAbstractQuestion<?> question) {
    final DependencyInfoDto dto = new DependencyInfoDto();
    // CollectionUtils.isEmpty is true for both null and empty. In either case the DTO is returned
    // with the all-conditions flag unset and no dependency entries.
    if (CollectionUtils.isEmpty(question.getDependsOnQuestions())) {
      return dto;
    }

    dto.setAllConditionsMustBeMet(question.isAllConditionsMustBeMet());
    for (IDependency dependency : question.getDependsOnQuestions()) {
      final QuestionDependencyDto dependencyDto = createDependencyDto(dependency);
      dto.getDependencies().add(dependencyDto);
    }

    return dto;
  }

  private QuestionDependencyDto createDependencyDto(IDependency dependency) {
    final QuestionDependencyDto dto = new QuestionDependencyDto();

    // Every dependency target must be a QLFQuestionPointer; any other pointer type makes this cast
    // throw ClassCastException.
    final QLFQuestionPointer dependsOn = (QLFQuestionPointer) dependency.getDependsOn();
    dto.setDependsOn(dependsOn.getQuestion().getId());
    dto.setDependingType(dependency.getDependingType());

    fillQuestionSpecificAttributes(dto, dependency);

    return dto;
  }

  /**
   * The format checks run in order: text, then set of possible answers, then object selection, and
   * the first match wins. Targets with any other format, such as numbers or dates, get only the id
   * and depending type.
   */
  private void fillQuestionSpecificAttributes(QuestionDependencyDto dto, IDependency dependency) {
    final QLFQuestionPointer dependsOn = (QLFQuestionPointer) dependency.getDependsOn();
    QLFAbstractQuestion question = dependsOn.getQuestion();
    if (isCharacterQuestion(question)) {
      dto.setRegularExpression(dependency.getRegularExpression());
    } else if (isMultipleChoiceQuestion(question)) {
      // The value is held as a string and parsed to a Long, so "3" becomes 3L. A non-numeric value
      // throws NumberFormatException here and in the object branch.
      dto.setPossibleAnswerCode(Long.valueOf(dependency.getValue()));
    } else if (isObjectQuestion(question)) {
      dto.setEntityId(Long.valueOf(dependency.getValue()));
      dto.setIncludeChildren(dependency.isIncludeChildren());
    }
  }

  private boolean isObjectQuestion(QLFAbstractQuestion question) {
    return question.getExpectedFormatForAnswer() instanceof IObjectSelection;
  }

  private boolean isMultipleChoiceQuestion(QLFAbstractQuestion question) {
    return question.getExpectedFormatForAnswer() instanceof ISetOfPossibleAnswers;
  }

  private boolean isCharacterQuestion(QLFAbstractQuestion question) {
    return question.getExpectedFormatForAnswer() instanceof IText;
  }
}
