package com.dradenor.suite.modules.data;

import com.google.common.base.Preconditions;

/**
 * Utility methods for the operating on translations.
 */
public class TranslationUtil {

	/**
	 * Value of the ID for the empty translation.
	 */
	public static final long EMPTY_TRANSLATION_ID = -1;

	/**
	 * Prefix of the key parts common to all entity types.
	 */
	public static final String GENERIC_PREFIX = "exampleConfig";

	/**
	 * Gets full translation key.
	 * 
	 * @param keyPrefix Prefix of the key specific to the entity type.
	 * @param id Object ID.
	 */
	public static String formKey(String keyPrefix, Long id) {
		Preconditions.checkNotNull(keyPrefix, "Key prefix cannot be null.");
		// Yields "prefix.keyPrefix.id", e.g. "exampleConfig.Country.5"; a null id becomes the text
		// "null".
		return String.format("%s.%s.%s", GENERIC_PREFIX, keyPrefix, id);
	}
}
