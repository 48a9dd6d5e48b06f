/*
 * Type tests and casts on an indicator's indicator type. The is-methods use instanceof, so a null
 * type gives false for each of them. The get-methods cast without a check: they return null for a
 * null type and throw ClassCastException for another kind of type, so callers test first, as
 * isReleaseRequired does.
 */
package com.dradenor.suite.modules.ris.util;

import com.dradenor.suite.modules.ris.domain.indicator.CalculatedType;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.HardFactAwareType;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.domain.indicator.NumberType;

public class IndicatorUtil {

    private IndicatorUtil() {
    }

    public static boolean isNumberIndicator(Indicator indicator) {
        return indicator.getIndicatorType() instanceof NumberType;
    }

    public static boolean isNotNumberIndicator(Indicator indicator) {
        return !isNumberIndicator(indicator);
    }

    public static boolean isChoiceIndicator(Indicator indicator) {
        return indicator.getIndicatorType() instanceof ChoiceType;
    }

    public static boolean isNotChoiceIndicator(Indicator indicator) {
        return !isChoiceIndicator(indicator);
    }

    public static boolean isCalculatedIndicator(Indicator indicator) {
        return indicator.getIndicatorType() instanceof CalculatedType;
    }

    public static boolean isNotCalculatedIndicator(Indicator indicator) {
        return !isCalculatedIndicator(indicator);
    }

    public static NumberType getNumberType(Indicator indicator) {
        return (NumberType) indicator.getIndicatorType();
    }

    public static ChoiceType getChoiceType(Indicator indicator) {
        return (ChoiceType) indicator.getIndicatorType();
    }

    public static CalculatedType getCalculatedType(Indicator indicator) {
        return (CalculatedType) indicator.getIndicatorType();
    }

    /**
     * Nothing here tests for this type, so the caller must already know the indicator is hard-fact
     * aware. Any subtype of HardFactAwareType casts successfully.
     */
    public static HardFactAwareType getHardFactAwareType(Indicator indicator) {
        return (HardFactAwareType) indicator.getIndicatorType();
    }

    /**
     * Only choice indicators can require release; number indicators, calculated indicators and
     * indicators without a type all give false.
     */
    public static boolean isReleaseRequired(Indicator indicator) {
        if (isChoiceIndicator(indicator)) {
            ChoiceType choiceType = getChoiceType(indicator);
            return choiceType.isRequiresRelease();
        }
        return false;
    }

    public static boolean isReleaseNotRequired(Indicator indicator) {
        return !isReleaseRequired(indicator);
    }

}
