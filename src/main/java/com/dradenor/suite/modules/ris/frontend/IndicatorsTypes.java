package com.dradenor.suite.modules.ris.frontend;

import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.IndicatorType;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;

/**
 *Store different type on indicators
 *
 */
public enum IndicatorsTypes {
    NUMBER(NumberType.class),
    CHOICE(ChoiceType.class),
    CALCULATED(CalculatedType.class);

    private Class<? extends IndicatorType> type;

    IndicatorsTypes(Class<? extends IndicatorType> type) {
        this.type = type;
    }

    public Class<? extends IndicatorType> getType() {
        return type;
    }

    /**
     * Find {@link IndicatorsTypes} by specified {@link IndicatorType} type class. Returns the first value whose type is
     * assignable from the given class.
     *
     * @param type type class of {@link IndicatorType}.
     * @return found {@link IndicatorsTypes} or <code>null</code> if not found.
     */
    public static IndicatorsTypes findByType(Class<? extends IndicatorType> type) {
        // Values are checked in declaration order and the first match wins. The check is
        // isAssignableFrom, so a subclass of NumberType maps to NUMBER.
        for (IndicatorsTypes value : values()) {
            if (value.getType().isAssignableFrom(type)) {
                return value;
            }
        }
        // Also returned for a null argument, because isAssignableFrom throws on null.
        return null;
    }
}
