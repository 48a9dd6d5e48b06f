/*
 * Adapts the kernel TimePeriodConverter to BaseConverter under the same simple name, which is why
 * the delegate's type is written fully qualified.
 */
package com.dradenor.suite.modules.qlf.frontend.util.converters;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class TimePeriodConverter extends BaseConverter<TimePeriod> {
    /**
     * One delegate per converter instance, created together with the field and reused for every
     * conversion.
     */
    private com.dradenor.suite.kernel.converter.impl.TimePeriodConverter timePeriodConverter = new com.dradenor.suite.kernel.converter.impl.TimePeriodConverter();

    @Override
    public TimePeriod convertToObject(String s) {
        return null;
    }

    @Override
    public String convertToString(TimePeriod timePeriod) {
        return timePeriodConverter.convertToString(timePeriod, null);
    }
}
