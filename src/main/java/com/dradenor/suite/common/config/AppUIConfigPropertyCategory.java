/*
 * Value object whose identity is its translation key alone. equals and hashCode both use just that
 * field, so two categories with the same key, null included, are equal and count as one in hash
 * sets.
 */
package com.dradenor.suite.common.config;

/**
 * Category grouping application UI configuration properties, identified by its translation key.
 */
public class AppUIConfigPropertyCategory {

	private String translationKey;

	public String getTranslationKey() {
		return translationKey;
	}

	public void setTranslationKey(String translationKey) {
		this.translationKey = translationKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AppUIConfigPropertyCategory
				&& com.google.common.base.Objects.equal(translationKey, ((AppUIConfigPropertyCategory) o).translationKey);
	}

	@Override
	public int hashCode() {
		// A null key hashes to 0, matching equals, which treats two null keys as equal.
		return translationKey == null ? 0 : translationKey.hashCode();
	}
}
