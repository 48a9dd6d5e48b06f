/*
 * Builds a PresentmentDto from a presentment type and its answer constraint. The field length is
 * always copied. The choice type is sent only for text and set-of-possible-answers constraints and
 * is null for every other kind.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IQuestionPresentmentType;
import com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.PresentmentDto;

class PresentmentDtoConverter {

  PresentmentDto convert(IQuestionPresentmentType presentment, IAnswerConstraint constraint) {
    PresentmentDto dto = new PresentmentDto();

    ChoiseType type = getType(presentment, constraint);
    dto.setFieldLength(presentment.getLength());
    dto.setType(type);

    return dto;
  }

  /**
   * Package-visible so other converters can ask for the choice type alone. For example, with a
   * number constraint it returns null even when the presentment has a choice type.
   */
  ChoiseType getType(IQuestionPresentmentType presentment, IAnswerConstraint constraint) {
    if (isTypeSupportedForConstraint(constraint)) {
      return presentment.getChoiseType();
    }
    return null;
  }

  private boolean isTypeSupportedForConstraint(IAnswerConstraint constraint) {
    return constraint instanceof IText || constraint instanceof ISetOfPossibleAnswers;
  }
}
