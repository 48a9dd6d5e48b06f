/*
 * Lists number layouts, each built once at class load into a DecimalFormat with its own decimal
 * and grouping separators and the shared default rounding mode. The value string shows how
 * 123456.78 prints in that layout. getDecimalFormat hands out a clone, while the separator and
 * rounding getters read the shared instance directly.
 */
package com.dradenor.suite.modules.account.domain.components;

import com.dradenor.suite.kernel.util.NumberUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number format
 */
public enum NumberFormat {

    NF1("123.456,78", "###,##0.##", ',', '.'),
    NF2("123456,78", "#####0.##", ','),
    NF3("123,456.78", "###,##0.##", '.', ','),
    NF4("123456.78", "#####0.##", '.');

    private String value;
    private DecimalFormat decimalFormat;

    /**
     * Layouts without grouping pass char 0 as grouping separator; their masks contain no comma, so
     * no grouping symbol is ever printed.
     */
    NumberFormat(String value, String mask, char decimalSeparator) {
        this(value, mask, decimalSeparator, (char) 0);
    }

    NumberFormat(String value, String mask, char decimalSeparator, char groupingSeparator) {
        this.value = value;
        // Symbols start from the default locale, then both separators are overwritten, so only
        // other symbols such as the minus sign follow the locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(groupingSeparator);
        this.decimalFormat = new DecimalFormat(mask, symbols);
        this.decimalFormat.setRoundingMode(NumberUtil.DEFAULT_ROUNDING_MODE);
    }

    public String getValue() {
        return value;
    }

    public DecimalFormat getDecimalFormat() {
        // DecimalFormat is mutable and not thread-safe, so each caller gets its own clone and
        // changes to it never reach the shared formatter.
        return (DecimalFormat)decimalFormat.clone();
    }

    public char getDecimalSeparator() {
        return decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
    }

    public char getGroupingSeparator() {
        return decimalFormat.getDecimalFormatSymbols().getGroupingSeparator();
    }

    public RoundingMode getRoundingMode() {
        return decimalFormat.getRoundingMode();
    }

}
