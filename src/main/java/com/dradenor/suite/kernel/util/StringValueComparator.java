/*
 * Orders strings with the collation of the locale fixed at construction; null sorts before any
 * text and two nulls compare equal. The transient Collator is built on the first non-null
 * comparison, so a deserialized comparator rebuilds it from the stored locale.
 */
package com.dradenor.suite.kernel.util;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares texts in the alphabetical order of a locale (the default one unless given); null comes
 * first.
 */
public class StringValueComparator implements Comparator<String>, Serializable {

	private final Locale locale;

	private transient Collator collator;

	public StringValueComparator() {
		this(Locale.getDefault());
	}

	public StringValueComparator(Locale locale) {
		this.locale = locale;
	}

	@Override
	public int compare(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return s1 == s2 ? 0 : s1 == null ? -1 : 1;
		}
		if (collator == null) {
			collator = Collator.getInstance(locale);
		}
		return collator.compare(s1, s2);
	}
}
