/*
 * Wraps enum constants as EnumProvidedValue objects that share the converter set by setConverter,
 * which therefore must be called before either conversion.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.converter.impl.EnumConverter;

import java.util.Collection;

public class EnumValuesToProvidedValuesConverter {

    private EnumConverter converter;

    <X extends Enum> Collection<EnumProvidedValue<X>> convertToProvidedValues(Class<X> enumClass) {
        return convertToProvidedValues(Lists.newArrayList(enumClass.getEnumConstants()));
    }

    <X extends Enum> Collection<EnumProvidedValue<X>> convertToProvidedValues(Collection<X> enumValues) {
        // newHashSet copies the lazy transform at once, so each constant is wrapped once here; the
        // set drops duplicate constants and keeps no order.
        return Sets.newHashSet(Collections2.transform(enumValues, new Function<X, EnumProvidedValue<X>>() {
            @Override
            public EnumProvidedValue<X> apply(X input) {
                return new EnumProvidedValue<X>(input, converter);
            }
        }));
    }

    public void setConverter(EnumConverter converter) {
        this.converter = converter;
    }
}
