/*
 * Maps a date answer constraint to a DateConstraintDto tagged DATE, carrying only the
 * future-dates-only flag.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.DateConstraintDto;

class DateConstraintDtoConverter implements IConstraintDtoConverter<DateConstraintDto, IDate> {

  @Override
  public DateConstraintDto convert(IDate constraint) {
    DateConstraintDto dto = new DateConstraintDto();

    // The type tag tells a client which ConstraintDto subtype it received.
    dto.setType(ConstraintType.DATE);
    dto.setOnlyAllowFutureDates(constraint.isOnlyAllowFutureDates());

    return dto;
  }
}
