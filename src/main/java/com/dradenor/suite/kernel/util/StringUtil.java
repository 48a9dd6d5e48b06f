package com.dradenor.suite.kernel.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressWarnings("javadoc")
public class StringUtil {

	public static final String EMPTY_STRING = "";

	/**
	 * The local part allows common special characters, and the domain needs at least one dotted
	 * label followed by a 2 to 63 letter TLD. Case is ignored through the pattern flag.
	 */
	public static final String EMAIL_REGEXP = "^[A-Z0-9!#$%&'*+./=?^_`{|}~-]+@(?:[A-Z0-9-]+\\.)+[A-Z]{2,63}$";
	public static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEXP, Pattern.CASE_INSENSITIVE);

	/**
	 * Checks if the string is null or blank.
	 *
	 * @param string string to be checked
	 * @return True if the string is null or blank.
	 */
	public static boolean isNullOrBlank(String string) {
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Checks if the string is not null or blank.
	 *
	 * @param string string to be checked
	 * @return True if the string is not null or blank.
	 */
	public static boolean notNullOrBlank(String string) {
		return !isNullOrBlank(string);
	}

	/**
	 * Method return true if strings is both null or blank or equals.
	 *
     * @param firstString, secondString for compare equality
     * @return True if both strings are null or blank or both are equal. False in other way.
     */
	public static boolean compareStrings(String firstString, String secondString) {
		// Null, empty and whitespace-only strings all count as equal to each other. Non-blank
		// strings are compared exactly, without trimming.
		return isNullOrBlank(firstString) && isNullOrBlank(secondString) || !isNullOrBlank(firstString) && !isNullOrBlank(secondString)
				&& firstString.equals(secondString);
	}

	/**
	 * Removes all carriage return and line feed characters, then trims the
	 * result
	 *
	 * @param text
	 * @return
	 */
	public static String totalTrim(String text) {
		if (text != null) {
			String result = text;
			result = result.replace("\r", "");
			result = result.replace("\n", "");
			result = result.trim();
			return result;
		}
		return text;
	}

	public static boolean isEmail(String inputStr) {
		// A null argument throws NullPointerException.
		Matcher matcher = EMAIL_PATTERN.matcher(inputStr);
		return matcher.matches();
	}

	/**
	 * Watches 'origin' with 'pattern' and gets group with 'groupNumber'
	 *
	 * E.g.:
	 * <p>second_group = StringUtil.getGroupByPattern("/org/simple/test_origin/", "/(.*)/(.*(test).*)/", 2);</p>
	 *
	 * second_group = "test_origin"
	 *
	 * @param origin
	 * @param pattern
	 * @param groupNumber
	 * @return
	 */
	public static String getGroupByPattern(String origin, String pattern, int groupNumber) {
		// Every failure gives "": blank input, no match, a group number beyond the group count, an
		// unmatched group, or an invalid regex. Only the first find() match is used. A negative
		// groupNumber still throws.
		if (notNullOrBlank(origin) && notNullOrBlank(pattern)) {
			try {
				Pattern compiledPattern = Pattern.compile(pattern);
				Matcher matcher = compiledPattern.matcher(origin);
				if (!matcher.find() || matcher.groupCount() < groupNumber) {
					return EMPTY_STRING;
				}
				String result = matcher.group(groupNumber);
				return result != null ? result : EMPTY_STRING;
			} catch (PatternSyntaxException ex) {
				// Unexpected lexical token exception
				return EMPTY_STRING;
			}
		}
		return EMPTY_STRING;
	}
	
	/**
	 * Metadata transformation of the DOT or SHARP sign to one type -
	 * Simplify correct metadata paths creation Also used to create
	 * enclosure metadata path (#uid - > .uid)
	 * 
	 * @param input
	 * @return
	 */
	public static String transformToSameMetadataDelimiter(String input) {
		// Every "#" is replaced, not only the first.
		return input.replace("#", ".");
	}

}
