/*
 * Pairs an enum constant with a converter that renders it as text for the current user, computed
 * anew on each getPresentation call.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.IProvidedValue;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;

public class EnumProvidedValue<X extends Enum> implements IProvidedValue<X> {

    private X value;
    private EnumConverter enumConverter;

    public EnumProvidedValue(X value, EnumConverter enumConverter) {
        this.value = value;
        this.enumConverter = enumConverter;
    }

    @Override
    public String getPresentation() {
        return enumConverter.convertToString(value, CurrentUser.get());
    }

    @Override
    public X getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality and the hash use only the wrapped constant, not the converter. Wrappers of one
        // constant built with different converters are therefore equal, which Predicates.in and
        // the HashSet in the converter class rely on. A subclass instance is never equal, because
        // the classes must match.
        if (o == null || getClass() != o.getClass()) return false;

        EnumProvidedValue that = (EnumProvidedValue) o;

        if (!value.equals(that.value)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
