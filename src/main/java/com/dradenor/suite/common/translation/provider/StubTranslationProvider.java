/*
 * Translation provider that never looks anything up: every key is reported as existing, it always
 * reports itself initialized, the target language is ignored, and the text is the key run through
 * an evaluator.
 */
package com.dradenor.suite.common.translation.provider;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.util.IEvaluator;

public class StubTranslationProvider implements ITranslationProvider
{

	/**
	 * Used by the overloads that take no evaluator; in the overloads that take one, the caller's
	 * evaluator replaces it.
	 */
	IEvaluator<String, String> defaultTranslationEvaluator = new BracingDefaultTranslationEvaluator();

	@Override
	public boolean isTranslationKeyExist(String key)
	{
		return true;
	}

	@Override
	public String getTranslation(String key, ILanguage targetLanguage,
			IEvaluator<String, String> defaultTranslationEvaluator)
	{
		return getTranslation(key, defaultTranslationEvaluator);
	}

	@Override
	public String getTranslation(String key, ILanguage targetLanguage)
	{
		return getTranslation(key);
	}

	@Override
	public String getTranslation(String key, IEvaluator<String, String> defaultTranslationEvaluator)
	{
		return defaultTranslationEvaluator.evaluate(key);
	}

	@Override
	public String getTranslation(String key)
	{
		return getTranslation(key, defaultTranslationEvaluator);
	}

	@Override
	public boolean isInitialized()
	{
		return true;
	}
}
