/*
 * Replaces each occurrence of a fixed target string with a fixed replacement in the text it is
 * given.
 */
package com.dradenor.suite.view.wicket.utils.transformators;

import com.dradenor.suite.common.util.ITransformation;

import org.apache.wicket.util.string.Strings;

public class MarkupTransformation implements ITransformation {
	
	private final String target;
	private final String replacement;

	public MarkupTransformation(String target, String replacement) {
		this.target = target;
		this.replacement = replacement;
	}

	@Override
	public String transform(String initialData) {
		// Null, empty or whitespace-only input is returned unchanged, because Wicket's
		// Strings.isEmpty trims before it checks. Otherwise target "-" with replacement "+" turns
		// "a-b-c" into "a+b+c".
		return Strings.isEmpty(initialData) ? initialData : initialData.replace(getTarget(), getReplacement());
	}

	protected String getTarget() {
		return target;
	}

	protected String getReplacement() {
		return replacement;
	}
}
