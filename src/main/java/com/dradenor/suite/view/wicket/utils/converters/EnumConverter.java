/*
 * Formats enum constants as display text through the kernel enum converter, passing the current
 * user's account; convertToObject returns null for any label.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class EnumConverter <E extends Enum> extends BaseConverter<E>{


    private com.dradenor.suite.kernel.converter.impl.EnumConverter enumConverter;

    @Override
    public E convertToObject(String label) {
        return null;
    }

    @Override
    public String convertToString(E value) {
        // Created on first use, then kept for later calls.
        if (enumConverter == null) {
            enumConverter = new com.dradenor.suite.kernel.converter.impl.EnumConverter();
        }
        return enumConverter.convertToString(value, CurrentUser.get());
    }
}
