/*
 * Formats a period as its duration followed by the unit's enum translation for the current user.
 */
package com.dradenor.suite.modules.rating.frontend.model.util.converters;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnit;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class PeriodConverter extends BaseConverter<PeriodUnitTimePeriod> {

    private EnumConverter<PeriodUnit> enumConverter = new EnumConverter<PeriodUnit>();
  
    @Override
    public PeriodUnitTimePeriod convertToObject(String value) {
        return null;
    }

    @Override
    public String convertToString(PeriodUnitTimePeriod value) {
        // The period is formatted only when it and both of its parts are set; a missing duration
        // or unit gives an empty string. For example, a duration of 3 with some unit gives "3 "
        // followed by that unit's translated name.
        if (value != null && value.getDuration() != null && value.getDimension() != null) {
            return value.getDuration().toString() + " " 
                    + enumConverter.convertToString(value.getDimension(), CurrentUser.get());
        }
        return "";
    }
}
