/*
 * The string is rewritten one placeholder at a time, and each substitution rescans from the start.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.common.config.ApplicationConfigurationProperties;

/**
 * Replaces '{name}' placeholders with values from the application configuration.
 */
public class VariablesUtil {

    /**
     * Each pass takes the first '{' and the first '}', asks getString for the text between them
     * and splices the result in place of the braces; e.g. "{host}/api" with host set to "h"
     * becomes "h/api", and a substituted value that itself holds a placeholder is expanded on a
     * later pass.
     */
    public static String resolve(String s) {
        ApplicationConfigurationProperties applicationConfigurationProperties = new ApplicationConfigurationProperties();
        String tmp = s;
        while (hasVariable(tmp)) {
            int begin = tmp.indexOf("{");
            int end = tmp.indexOf("}");
            String property = tmp.substring(begin + 1, end);
            String paramValue = applicationConfigurationProperties.getString(property);
            String s1 = tmp.substring(0, begin);
            String s2 = tmp.substring(end + 1);
            tmp = s1 + paramValue + s2;
        }
        return tmp;
    }

    /**
     * True only when the first '{' comes before the first '}', so resolve returns "a}{b}"
     * unchanged.
     */
    private static boolean hasVariable(String s) {
        if (s.contains("{") && s.contains("}") && (s.indexOf("{") < s.indexOf("}"))) {
            return true;
        }
        return false;
    }

}
