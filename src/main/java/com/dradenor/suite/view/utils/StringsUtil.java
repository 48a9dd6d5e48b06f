/*
 * Static helpers that turn nullable strings into display text. The join methods put a separator
 * between two parts only when both are non-empty. Otherwise most of them fall back to whichever
 * part is present, so no stray separator appears.
 */
package com.dradenor.suite.view.utils;

public class StringsUtil {

    public static String representString(final String value) {
        // Only null is replaced; an empty or blank string is returned as it is.
        return value != null ? value : "";
    }

    public static String representTwoStringsWithComma(final String firstString, final String secondString) {
        // Null and empty both count as missing, so ("Main St", null) gives "Main St" and (null,
        // "") gives "".
        if (firstString == null && secondString == null) {
            return "";
        } else if (firstString == null || firstString.isEmpty()) {
            return secondString != null ? secondString : "";
        } else if (secondString == null || secondString.isEmpty()) {
            return firstString;
        } else {
            return firstString + ", " + secondString;
        }
    }

    public static String representTwoStringsWithBlank(final String firstString, final String secondString) {
        if (firstString == null && secondString == null) {
            return "";
        } else if (firstString == null || firstString.isEmpty()) {
            return secondString != null ? secondString : "";
        } else if (secondString == null || secondString.isEmpty()) {
            return firstString;
        } else {
            return firstString + " " + secondString;
        }
    }

    public static String representTwoStringsWithBrackets(final String firstString, final String secondString) {
        if (firstString == null && secondString == null) {
            return "";
        } else if (firstString == null || firstString.isEmpty()) {
            // With no first part, the second part still keeps its brackets, so (null, "kg") gives
            // "(kg)". In the two-part case no space goes before the bracket, so ("5", "kg") gives
            // "5(kg)".
            return secondString != null ? "(" + secondString + ")" : "";
        } else if (secondString == null || secondString.isEmpty()) {
            return firstString;
        } else {
            return firstString + "(" + secondString + ")";
        }
    }

    public static String representTwoStringsWithHyphen(final String firstString, final String secondString) {
        if (firstString == null && secondString == null) {
            return "";
        } else if (firstString == null || firstString.isEmpty()) {
            return secondString;
        } else if (secondString == null || secondString.isEmpty()) {
            return firstString;
        } else {
            // Spaces surround the hyphen, so ("A", "B") gives "A - B".
            return firstString + " - " + secondString;
        }
    }

}
