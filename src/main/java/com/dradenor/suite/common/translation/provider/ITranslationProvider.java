/*
 * Resolves translation keys to text, optionally for a target language and with an evaluator that
 * builds fallback text from the key; implementations also report whether a key exists and whether
 * they are initialized.
 */
package com.dradenor.suite.common.translation.provider;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.util.IEvaluator;

import java.io.Serializable;

/**
 * A provider gets translated text (by key, text).
 */
public interface ITranslationProvider extends Serializable
{


	boolean isTranslationKeyExist(String key);

	String getTranslation(String key, ILanguage targetLanguage, IEvaluator<String, String> defaultTranslationEvaluator);

	String getTranslation(String key, ILanguage targetLanguage);

	String getTranslation(String key, IEvaluator<String, String> defaultTranslationEvaluator);
	String getTranslation(String key);

	boolean isInitialized();

}
