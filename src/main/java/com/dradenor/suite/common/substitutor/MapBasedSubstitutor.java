/*
 * Holds an ordered key-to-value map. For each source string, it replaces every occurrence of each
 * quoted key with the text of its value, one key at a time in insertion order.
 */
package com.dradenor.suite.common.substitutor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replaces each key found in the source by its value. ANT_STYLE looks for a key as "${key}"
 * (a key already written so is used as it is); AS_IS_STYLE looks for the key text itself.
 */
public class MapBasedSubstitutor<V> extends BaseSubstitutor {

	private static final long serialVersionUID = 1L;

	public enum QUOTE_KEY_STYLE {
		ANT_STYLE, AS_IS_STYLE
	}

	private final QUOTE_KEY_STYLE style;

	private final LinkedHashMap<String, V> values;

	public MapBasedSubstitutor(QUOTE_KEY_STYLE style, Map<String, V> values) {
		this.style = style;
		// Copied into a LinkedHashMap, so later changes to the caller's map have no effect and
		// keys apply in the caller's iteration order.
		this.values = new LinkedHashMap<String, V>(values);
	}

	/**
	 * @param keysAndValues key, value, key, value ...
	 */
	@SuppressWarnings("unchecked")
	public MapBasedSubstitutor(QUOTE_KEY_STYLE style, String... keysAndValues) {
		this.style = style;
		this.values = new LinkedHashMap<String, V>();
		// Reads the arguments in pairs. With an odd count, the last key has no value and is
		// skipped, e.g. ("a","1","b") maps only a to 1. Values are stored as strings whatever V
		// is.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			values.put(keysAndValues[i], (V) keysAndValues[i + 1]);
		}
	}

	@Override
	public String substituteParameters(final String source) {
		if (source == null) {
			return null;
		}
		String result = source;
		for (Map.Entry<String, V> entry : values.entrySet()) {
			// Replacements run in sequence, so a value containing a later key gets replaced too. A
			// null value becomes the text "null".
			result = result.replace(quote(entry.getKey()), String.valueOf(entry.getValue()));
		}
		return result;
	}

	private String quote(String key) {
		// With ANT_STYLE, the key "name" becomes "${name}", while "${name}" is left as it is.
		return style == QUOTE_KEY_STYLE.ANT_STYLE && !key.startsWith("${") ? "${" + key + "}" : key;
	}
}
