/*
 * Answers every translation request through the injected string resource translator; the shorter
 * getTranslation overloads all delegate to the three-argument one, supplying no language or the
 * bracing evaluator. The translator must be set before any call, and the language helper singleton
 * must exist, which isInitialized reports.
 */
package com.dradenor.suite.kernel.translation.provider;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.provider.BracingDefaultTranslationEvaluator;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.translation.StringResourceTranslator;
import com.dradenor.suite.kernel.util.LanguageUtil;

import org.springframework.beans.factory.annotation.Required;

/**
 * Translates keys through the translation store: in the given language or else the current
 * user's, falling back to the mandatory language and then to the default evaluator (by default
 * the key in brackets; no evaluator gives null).
 */
public class TranslationProvider implements ITranslationProvider {

    private static final IEvaluator<String, String> DEFAULT_TRANSLATION_EVALUATOR = new BracingDefaultTranslationEvaluator();

    /**
     * Transient, so a deserialized provider has no translator until it is set again.
     */
    private transient StringResourceTranslator translator;

    @Required
    public void setTranslator(StringResourceTranslator translator) {
        this.translator = translator;
    }

    @Override
    public boolean isTranslationKeyExist(String key) {
        return translator.isTranslationKeyExist(key);
    }

    @Override
    public String getTranslation(String key, ILanguage targetLanguage, IEvaluator<String, String> defaultTranslationEvaluator) {
        // Without a target language the current user's language is used only when someone is
        // logged in; otherwise no language is picked and the first lookup is skipped.
        ILanguage language = targetLanguage != null ? targetLanguage
                : CurrentUser.get() != null ? LanguageUtil.getInstance().getCurrentLanguage() : null;
        String translation = language == null ? null : translator.getTranslation(key, language);
        if (translation == null) {
            // The mandatory language is tried whenever the first lookup gives nothing, e.g. a key
            // missing in French but present in the mandatory language returns the mandatory text.
            translation = translator.getTranslation(key, LanguageUtil.getInstance().getMandatoryLanguage());
        }
        // Passing a null evaluator lets callers see a missing key as null instead of a bracketed
        // placeholder.
        if (translation == null && defaultTranslationEvaluator != null) {
            translation = defaultTranslationEvaluator.evaluate(key);
        }
        return translation;
    }

    @Override
    public String getTranslation(String key, ILanguage targetLanguage) {
        return getTranslation(key, targetLanguage, DEFAULT_TRANSLATION_EVALUATOR);
    }

    @Override
    public String getTranslation(String key, IEvaluator<String, String> defaultTranslationEvaluator) {
        return getTranslation(key, null, defaultTranslationEvaluator);
    }

    @Override
    public String getTranslation(String key) {
        return getTranslation(key, null, DEFAULT_TRANSLATION_EVALUATOR);
    }

    /**
     * Translations can be looked up once the languages are known.
     */
    @Override
    public boolean isInitialized() {
        // Only checks that the language helper singleton exists; the translator is not looked at.
        return LanguageUtil.getInstance() != null;
    }
}
