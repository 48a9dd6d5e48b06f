package com.dradenor.suite.kernel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Util class for working with numbers.
 * 
 */
public class NumberUtil {

    /**
     * Default scale.
     */
    public static final int DEFAULT_SCALE = 2;

    /**
     * Extended scale.
     */
    public static final int EXTENDED_SCALE = 12;

    /**
     * Default scale used in calculations.
     */
    public static final int DEFAULT_CALCULATION_SCALE = 6;

    /**
     * Mode of rounding used in calculations.
     */
    public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;

    /**
     * Check if the string is a positive number.
     * 
     * @param value string for check
     * @return true if the string is a positive number
     */
    public static boolean isPositiveNumber(String value) {
        String arg = StringUtil.totalTrim(value);
        // Accepts digits with an optional '.' or ',' fraction, which may be empty. For example,
        // "12,5" and "7." match, while "-3" and ".5" do not. Zero counts as positive.
        return arg.matches("\\d+([\\.,]\\d*)?");
    }

    /**
     * Create BigDecimal from string and round it to set scale.
     * 
     * @param number value of number
     * @param scale scale
     * @return BigDecimal
     */
    public static BigDecimal toBigDecimal(String number, int scale) {
        try {
            // Accepts a comma decimal separator, so "1,235" becomes 1.235. With scale 2 this
            // rounds HALF_UP to 1.24.
            return new BigDecimal(number.replace(',', '.')).setScale(scale, DEFAULT_ROUNDING_MODE);
        } catch (ArithmeticException ae) {
            // Rethrows any ArithmeticException from the parse or the setScale call with a message
            // about too many decimal digits.
            throw new ArithmeticException(String.format("%s - too many digits in decimal part, maximum %d.", number, scale));
        }
    }

    /**
     * Convert generic object into BigDecimal with scale and without trailing zeros.
     * 
     * @param value object that should represent number.
     * @param scale scale
     * @return BigDecimal
     */
    public static BigDecimal convertObjectToBigDecimal(Object value, int scale) {
        BigDecimal result = null;
        if (value != null) {
            if (value instanceof BigDecimal) {
                result = (BigDecimal) value;
            } else if (value instanceof Number) {
                // This goes through double, so binary error can carry over. For example, 0.1f is
                // not exactly 0.1, and setScale below trims it to the requested precision.
                result = new BigDecimal(((Number) value).doubleValue());
            } else if (value instanceof String) {
                result = new BigDecimal((String) value);
            } else {
                throw new ClassCastException(new StringBuilder().append("Not possible to convert [").append(value).append("] from class ").append(value.getClass())
                        .append(" into a BigDecimal.").toString());
            }
            // Rounds first, then strips trailing zeros. 2.50 at scale 2 becomes 2.5, and 100
            // becomes 1E+2, so the returned scale can be smaller than asked. A null value returns
            // null.
            result = result.setScale(scale, DEFAULT_ROUNDING_MODE).stripTrailingZeros();
        }
        return result;
    }
}
