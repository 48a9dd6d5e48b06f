package com.dradenor.suite.modules.account.permission;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Static holder for the single translation key used to show a value the user may not see.
 */
public final class HiddenLabel {

	/**
	 * The one key shared by the translation, the raw key and the label object, so all three stay
	 * in step.
	 */
	private static String HIDDEN_VALUE_LABEL = "grid.cell.hidden.value.label";

	/**
	 * Get translation for hidden label
	 * 
	 * @return {@link String} Hidden value label
	 */
	public static String getHiddenTranslation() {
		return getHiddenTranslatableLabel().getTranslation();
	}

	/**
	 * @return {@link String} Hidden label key, for translation completing
	 */
	public static String getHiddenLabelKey() {
		return HIDDEN_VALUE_LABEL;
	}

	/**
	 * Each call returns a new label object, so callers may hold or change it without affecting
	 * others.
	 */
	public static TranslatableLabel getHiddenTranslatableLabel() {
		return new TranslatableLabel(HIDDEN_VALUE_LABEL);
	}

	private HiddenLabel() {
	}
}
