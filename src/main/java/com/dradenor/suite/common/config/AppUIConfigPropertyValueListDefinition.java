/*
 * Serializable mutable bean pairing a stored key with the translation key of its label. It does
 * not override equals, so two instances with the same key are still distinct.
 */
package com.dradenor.suite.common.config;

import java.io.Serializable;

/**
 * One allowed value of a list configuration property: the stored key and the translation key of
 * its label.
 */
public class AppUIConfigPropertyValueListDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The value saved in the property, kept apart from the label text shown for it.
	 */
	private String key;

	private String labelTranslationKey;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabelTranslationKey() {
		return labelTranslationKey;
	}

	public void setLabelTranslationKey(String labelTranslationKey) {
		this.labelTranslationKey = labelTranslationKey;
	}
}
