/*
 * Maps a domain RolloverOptions onto a new RollOverOptionsDto, copying its past-answer,
 * predictive-answer and editability flags and turning the rollover period's dimension into a DTO
 * time-scale name.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RollOverOptionsDto;
import com.dradenor.suite.modules.rest.common.dto.TimeScaleDimensionDto;

class RollOverOptionsDtoConverter {

    RollOverOptionsDto convert(final RolloverOptions rolloverOptions) {
        final RollOverOptionsDto dto = new RollOverOptionsDto();
        dto.setPastAnswers(rolloverOptions.getPastAnswersShown());
        dto.setPredictiveAnswers(rolloverOptions.getPredicativeAnswersShown());
        dto.setAllowEditPastAnswers(rolloverOptions.isPastAnswersEditable());
        // The period is matched by constant name, so valueOf throws IllegalArgumentException when
        // TimeScaleDimensionDto has no constant named like the domain dimension.
        dto.setPeriod(TimeScaleDimensionDto.valueOf(rolloverOptions.getRolloverPeriod().getDimension()
                .name()).getName());
        return dto;
    }

}
