/*
 * Maps a date constraint DTO to a new QLFDate, copying the evergreen, future-only, default value,
 * renewal and trigger settings one to one. No references are resolved, so the filler, provider and
 * registry arguments go unused.
 */
package com.dradenor.suite.modules.data.qlf.imp.constraint;

import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDependencyProvider;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.data.qlf.dto.constraint.DateDto;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;

public class DateDtoConverter implements IAnswerConstraintDtoConverter<DateDto, QLFDate> {

    @Override
    public QLFDate convert(DateDto dto, ITranslationFiller translationFiller, IDependencyProvider dependencyProvider, CodeRegistry codeRegistry) {
        // Every field is copied as is, including a null default value or renew period.
        QLFDate result = new QLFDate();
        result.setAllowEvergreen(dto.isAllowEvergreen());
        result.setDefaultValue(dto.getDefaultValue());
        result.setOnlyAllowFutureDates(dto.isOnlyAllowFutureDates());
        result.setRenewPeriod(dto.getRenewPeriod());
        result.setSeriesRenew(dto.isSeriesRenew());
        result.setTriggerName(dto.getTriggerName());
        return result;
    }

}
