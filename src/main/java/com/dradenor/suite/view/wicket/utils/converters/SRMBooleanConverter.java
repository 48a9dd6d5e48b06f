/*
 * Keeps Wicket's inherited boolean parsing but formats Boolean values through the kernel boolean
 * converter for the current user's account.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.security.CurrentUser;

import java.util.Locale;

import org.apache.wicket.util.convert.converters.BooleanConverter;

public class SRMBooleanConverter extends BooleanConverter {

    private com.dradenor.suite.kernel.converter.impl.BooleanConverter booleanConverter;

    @Override
    public String convertToString(Object value, Locale locale) {
        if (booleanConverter == null) {
            booleanConverter = new com.dradenor.suite.kernel.converter.impl.BooleanConverter();
        }
        // A non-Boolean value fails this cast with ClassCastException.
        return booleanConverter.convertToString((Boolean) value, CurrentUser.get());
    }
}
