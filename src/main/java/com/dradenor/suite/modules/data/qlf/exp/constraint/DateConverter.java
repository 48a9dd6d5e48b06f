package com.dradenor.suite.modules.data.qlf.exp.constraint;

import com.dradenor.suite.modules.data.qlf.dto.constraint.DateDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;

/**
 * Implementation of a answer constraint converter {@link IConstraintConverter}
 * responsible for converting an {@link QLFDate} to its presentation
 * model {@link DateDto}
 */
public class DateConverter implements IConstraintConverter<DateDto, QLFDate> {

    /**
     * Copies the date flags, default value and renewal settings one to one.
     */
    @Override
    public DateDto convertAnswerConstraint(QLFDate constraint) {
        DateDto dto = new DateDto();
        dto.setAllowEvergreen(constraint.isAllowEvergreen());
        dto.setDefaultValue(constraint.getDefaultValue());
        dto.setOnlyAllowFutureDates(constraint.isOnlyAllowFutureDates());
        dto.setSeriesRenew(constraint.isSeriesRenew());
        // The renew period is copied even when series renewal is off.
        dto.setRenewPeriod(constraint.getRenewPeriod());
        dto.setTriggerName(constraint.getTriggerName());
        return dto;
    }
}
