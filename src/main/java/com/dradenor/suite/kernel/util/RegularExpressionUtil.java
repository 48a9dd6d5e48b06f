/*
 * Checks and applies regular expressions given as text, compiling them anew on each call.
 */
package com.dradenor.suite.kernel.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegularExpressionUtil {

	public static boolean isRegExpValid(String regExp) {
		try {
			// Only syntax errors count as invalid; a null expression throws instead of giving
			// false.
			Pattern.compile(regExp);
			return true;
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	/**
	 * Whether the whole value matches the expression; a null value never matches.
	 */
	public static boolean matches(String regExp, String value) {
		return matches(regExp, value, false);
	}

	public static boolean matches(String regExp, String value, boolean ignoreCase) {
		// UNICODE_CASE makes ignoring case work beyond ASCII, e.g. 'É' matches 'é'; an invalid
		// expression throws PatternSyntaxException.
		return value != null && Pattern.compile(regExp, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(value).matches();
	}
}
