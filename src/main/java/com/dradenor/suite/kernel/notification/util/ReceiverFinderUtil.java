/*
 * Splits a receiver description of the form "role" or "role:parameter" with one regular
 * expression. Each public method rejects null or blank input with IllegalArgumentException before
 * matching.
 */
package com.dradenor.suite.kernel.notification.util;

import com.dradenor.suite.kernel.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceiverFinderUtil {
    /**
     * The role allows only ASCII letters, digits and dots, and the colon with at least one
     * character after it is optional. For "Team.Lead:abc" group 1 is "Team.Lead" and group 3 is
     * "abc"; for "Team.Lead" group 3 is null; "Team Lead" does not match.
     */
    private static final String RECEIVERS_PATTERN = "^([A-Za-z0-9.]+)(:(.+))?$";// groups 1 - name of role, 3 - parameter
    public final static String RECEIVERS_DELIMITER = ",";

    private ReceiverFinderUtil() {
    }

    public static boolean isReceiverDescriptionValid(String receiverDescription) {
        if (StringUtil.isNullOrBlank(receiverDescription)) {
            throw new IllegalArgumentException("receiverDescription arg is null or empty");
        }
        // Group 1 cannot be empty on a match, so a non-null result means the whole description
        // fits the pattern.
        if (getGroupByPattern(receiverDescription, RECEIVERS_PATTERN, 1) != null) {
            return true;
        }
        return false;
    }

    public static String getReceiverRoleByDescription(String receiverDescription) {
        if (StringUtil.isNullOrBlank(receiverDescription)) {
            throw new IllegalArgumentException("receiverDescription arg is null or empty");
        }
        return getGroupByPattern(receiverDescription, RECEIVERS_PATTERN, 1);
    }

    /**
     * Returns null both when there is no parameter and when the description does not match.
     */
    public static String getReceiverArgumentByDescription(String receiverDescription) {
        if (StringUtil.isNullOrBlank(receiverDescription)) {
            throw new IllegalArgumentException("receiverDescription arg is null or empty");
        }
        return getGroupByPattern(receiverDescription, RECEIVERS_PATTERN, 3);
    }

    private static String getGroupByPattern(String value, String regex, int group) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        // The pattern is anchored with ^ and $, so find() succeeds only when the entire value
        // matches.
        if (matcher.find() && group <= matcher.groupCount()) {
            return matcher.group(group);
        }
        return null;

    }
}
