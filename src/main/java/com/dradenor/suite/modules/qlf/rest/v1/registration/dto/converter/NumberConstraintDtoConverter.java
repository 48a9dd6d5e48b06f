/*
 * Maps a numeric answer constraint to a NumberConstraintDto tagged NUMBER, with min, max and
 * decimal places.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.NumberConstraintDto;

class NumberConstraintDtoConverter implements IConstraintDtoConverter<NumberConstraintDto, INumber> {

  @Override
  public NumberConstraintDto convert(INumber constraint) {
    NumberConstraintDto dto = new NumberConstraintDto();

    dto.setType(ConstraintType.NUMBER);
    dto.setMinValue(constraint.getMinValue());
    dto.setMaxValue(constraint.getMaxValue());
    // The domain's decimals count becomes numberOfFractionalDigits. For example, 2 allows values
    // such as 12.34.
    dto.setNumberOfFractionalDigits(constraint.getDecimals());

    return dto;
  }
}
