package com.dradenor.suite.kernel.notification.util.variables;

import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WorkflowNotificationParser {

	/**
	 * Limiter to separate parameter values in substitution expressions
	 */
	public static final String LIMITER = "'";

	private static final String EXPR_PREFIX = "%$TASK_URL(";
	/**
	 * The unicode escapes stand for the regex characters % $ ( and ). This keeps $ and ( literal
	 * inside the pattern.
	 */
	private static final String EXPR_PREFIX_UNICODE = "\\u0025\\u0024TASK_URL\\u0028";

	private static final String EXPR_POSTIX = ")%";
	private static final String EXPR_POSTIX_UNICODE = "\\u0029\\u0025";

	/**
	 * Returns all dynamic keys (substitution expressions) existing in object
	 * 
	 * @param text
	 *            The entered text
	 * @return List of keys.
	 */
	public static List<String> getAllDynamicKeys(String text) {
		List<String> keys = new ArrayList<>();
		if (!StringUtil.isNullOrBlank(text)) {

			// Matches %$TASK_URL('param')%, where the parameter is letters, digits, hyphens and
			// underscores.
			Pattern pattern = Pattern.compile(EXPR_PREFIX_UNICODE + LIMITER
					+ "[a-zA-Z0-9-_]+" + LIMITER + EXPR_POSTIX_UNICODE);
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				keys.add(text.substring(matcher.start(), matcher.end()));
			}
			return keys;
		}
		return keys;
	}

	/**
	 * Returns values of all dynamic keys (substitution expressions) existing in
	 * object
	 * 
	 * @param notification
	 *            The notification to be processed
	 * @return List of keys.
	 */
	public static List<String> getParamValues(Notification notification) {
		// Text keys come before subject keys. A key that appears twice yields its parameter twice.
		List<String> keys = getAllDynamicKeys(notification.getText());
		keys.addAll(getAllDynamicKeys(notification.getSubject()));
		List<String> params = new LinkedList<>();
		for (String key : keys) {
			params.add(getParamValueByKey(key, LIMITER));
		}
		return params;
	}

	/**
	 * Produces substitution expression so that the given parameter value
	 * 
	 * @param parameter
	 *            to be used as the parameter value in substitution expression.
	 *            The value cannot be NULL
	 * @return substitution expression so that the parameter value is resolved
	 *         according to the parameter
	 */
	public static String getExpressionByParameter(String parameter) {
		assert parameter != null;
		// For example, "abc" produces %$TASK_URL('abc')%.
		return EXPR_PREFIX + LIMITER + parameter + LIMITER + EXPR_POSTIX;
	}

	/**
	 * Produces the list of substitution expressions so that the parameter value
	 * is resolved according to a parameter for each of the given parameters
	 * 
	 * @param parameters
	 *            to be used as the parameter value in substitution expression.
	 *            The list of parameters cannot be NULL
	 * @return substitution expressions so that the parameter value is resolved
	 *         according to the parameter for each parameter in the list
	 */
	public static List<String> getExpressionsByParameters(List<String> parameters) {
		assert parameters != null;
		List<String> result = new LinkedList<>();
		for (String parameter : parameters) {
			result.add(getExpressionByParameter(parameter));
		}
		return result;
	}

    /**
     * Returns the value of dynamic key (substitution expression) existing in
     * object by given limiter
     *
     * @param expression            which contains parameter in limiters
     * @param limiter   symbol separator that surrounds value
     * @return parsed key string
     */
    public static String getParamValueByKey(String expression, String limiter) {

        try {
            // Takes the text between the first and the last limiter. With only one limiter, the
            // start index lies past the end index, which throws and is reported as
            // IllegalArgumentException. With no limiter at all, the search finds -1, which also
            // throws.
            String result = expression.substring(expression
                    .indexOf(limiter) + limiter.length(), expression
                    .lastIndexOf(limiter));
            return result;
        } catch (IndexOutOfBoundsException ex) {
            throw new IllegalArgumentException("You have key string "
                    + "with 1 limiter. " + "Should be 2 limiters");
        }

    }
}
