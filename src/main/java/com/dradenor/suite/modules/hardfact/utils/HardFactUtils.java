package com.dradenor.suite.modules.hardfact.utils;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Static helpers for hard fact value bound checks and for the display text of aggregations.
 */
public class HardFactUtils {

    /**
     * Arguments are title, value and count, e.g. "Price  (12.5; 3 hardfacts)"; the title already
     * ends with a space when present.
     */
    public static final String FORMAT_USED_HARDFACTS = "%s (%s; %d hardfacts)";
    public static final String FORMAT_EMPTY_HARDFACTS = "%s (%d hardfacts)";

    /***
     * Checks bounds of hard fact values of hard fact. Bounds are defined by hard fact
     * type min and max values
     * @param hardFact - hard fact to be checked
     * @return <code>true</code> if all number values of hard facts fit in bounds, <code>false</code> if
     * at least one is out of bounds.
     */
    public static boolean isHardFactValuesInsideTypeBounds(HardFact hardFact) {

        // Bounds are defined by hard fact type min and max values
        final HardFactType hardFactType = hardFact.getHardFactType();

        // Type bounds are reduced to their long part before comparison, so a min of 1.7 becomes 1
        // and a value of 1.2 passes.
        BigDecimal min = hardFactType.getMinValue() != null ? new BigDecimal(hardFactType.getMinValue().longValue()) : null;
        BigDecimal max = hardFactType.getMaxValue() != null ? new BigDecimal(hardFactType.getMaxValue().longValue()) : null;

        return isHardFactValuesInsideBounds(hardFact.getHardFactValues(), min, max);
    }

    /**
     * Checks bounds of hard fact values of hard fact. Bounds are defined by given
     * minimum and maximum numbers.
     * @param aHardFact Hard fact to be checked
     * @param aBoundStart Minimal value of hard fact. If <code>null</code> value, there is no limit in minimal value.
     * @param aBoundEnd Maximum value of hard fact. If <code>null</code> value, there is no limit in maximum value.
     * @return <code>true</code> if all hard fact values of hard fact fit in bounds. <code>false</code> if at least
     * one number value of hard facts is out of bounds.
     */
    public static boolean isHardFactValuesInsideBounds(HardFact aHardFact,
                                                       BigDecimal aBoundStart, BigDecimal aBoundEnd) {

        return isHardFactValuesInsideBounds(aHardFact.getHardFactValues(), aBoundStart, aBoundEnd);
    }

    /**
     * Checks bounds of hard fact values of hard fact. Bounds are defined by given
     * minimum and maximum numbers.
     * @param aHardFactValues Collection of hard fact values to be checked
     * @param aBoundStart Minimal value of hard fact. If <code>null</code> value, there is no limit in minimal value.
     * @param aBoundEnd Maximum value of hard fact. If <code>null</code> value, there is no limit in maximum value.
     * @return <code>true</code> if all hard fact values of hard fact fit in bounds. <code>false</code> if at least
     * one number value of hard facts is out of bounds.
     */
    public static boolean isHardFactValuesInsideBounds(Collection<HardFactValue> aHardFactValues,
                                                       BigDecimal aBoundStart, BigDecimal aBoundEnd) {

        // Stops at the first value out of bounds. An empty collection returns true.
        for (HardFactValue hfValue : aHardFactValues) {
            if (isHardFactNumberValueOutOfBounds(hfValue.getNumberValue(), aBoundStart, aBoundEnd)) {
                // Flags at least one number value out of bounds!
                return false;
            }
        }

        return true;
    }

    /**
     * Bounds are inclusive: a value equal to either bound is inside. A null value is never out of
     * bounds, so text-only values always pass.
     */
    public static boolean isHardFactNumberValueOutOfBounds(BigDecimal aHFNumberValue,
                                                           BigDecimal aBoundStart, BigDecimal aBoundEnd) {

        if (aHFNumberValue != null) {
            if ((aBoundEnd != null) &&
                    (aHFNumberValue.compareTo(aBoundEnd) > 0)) {

                return true;
            }

            if ((aBoundStart != null) &&
                    (aHFNumberValue.compareTo(aBoundStart) < 0)) {

                return true;
            }
        }

        return false;
    }

    public static String getUsedHardfactsRepresentationString(Aggregation aggregationHardfact) {
        if (aggregationHardfact == null)
            return null;

        // The number and text values are appended with no separator, so when both are set they run
        // together.
        StringBuffer sb = new StringBuffer();
        String activeValues = "";
        if (aggregationHardfact.getNumberValue() != null) {
            // Formats with 0 to 12 fraction digits, using the current user's locale settings.
            BigDecimalConverter converter = new BigDecimalConverter(0, 12);
            sb.append(converter.convertToString(aggregationHardfact.getNumberValue(), CurrentUser.get()));
        }
        if (aggregationHardfact.getTextValue() != null) {
            sb.append(aggregationHardfact.getTextValue());
        }
        if (aggregationHardfact.getHardFactType() != null) {
            if (aggregationHardfact.getHardFactType().getTitle() != null) {
                activeValues = new StringBuilder().append(aggregationHardfact.getHardFactType().getTitle()).append(" ").toString();
            }
        }

        // Without a number or text value the shorter format is used and only the title and count
        // appear.
        return sb.length() != 0 ?
                String.format(FORMAT_USED_HARDFACTS, activeValues, sb, aggregationHardfact.getCountHardFacts()) :
                String.format(FORMAT_EMPTY_HARDFACTS, activeValues, aggregationHardfact.getCountHardFacts())
                ;
    }
}
