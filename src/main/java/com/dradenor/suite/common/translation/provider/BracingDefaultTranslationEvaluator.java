/*
 * Stateless evaluator that returns the key wrapped in square brackets without looking anything up,
 * e.g. "save" gives "[save]", and returns null for a null key.
 */
package com.dradenor.suite.common.translation.provider;

import com.dradenor.suite.common.util.IEvaluator;

/**
 * Default translation of a key without translation: the key in square brackets, e.g. "[key]". No key (a
 * label made without one, as a button without a caption) has no text.
 */
public class BracingDefaultTranslationEvaluator implements IEvaluator<String, String> {

	private static final long serialVersionUID = 1L;

	@Override
	public String evaluate(String key) {
		return key == null ? null : "[" + key + "]";
	}
}
