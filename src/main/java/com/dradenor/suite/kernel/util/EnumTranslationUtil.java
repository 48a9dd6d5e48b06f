/*
 * Static helper building translation keys for enum constants.
 */
package com.dradenor.suite.kernel.util;

/**
 * Translation keys of enum constants.
 */
public final class EnumTranslationUtil {

	private EnumTranslationUtil() {
	}

	/**
	 * The fully qualified name of the enum class, a dot and the constant's name, e.g.
	 * "com.dradenor.suite.kernel.domain.YesNoStatus.YES".
	 */
	public static String generateTranslationKey(Enum<?> value) {
		// getDeclaringClass keeps constants with bodies on the enum's own name rather than an
		// anonymous subclass name.
		return value.getDeclaringClass().getName() + "." + value.name();
	}
}
