/*
 * Answers the string-resource translator contract by delegating to a TranslationCache: lookups
 * pass the language's id, and the existence check tests only whether the key is present. The cache
 * must be injected through the setter before any call.
 */
package com.dradenor.suite.kernel.cache.translation;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.kernel.translation.StringResourceTranslator;

import org.springframework.beans.factory.annotation.Required;

/**
 * Provides translations from the translation cache.
 * 
 * @see StringResourceTranslator
 * 
 * */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR", justification = "Field is required and inject by Spring Framework")
public class CacheTranslatorAdapter implements StringResourceTranslator {

    private TranslationCache translationCache;

    @Override
    public String getTranslation(String key, ILanguage language) {
        // Returns null when either the key or the language id has no entry, because the cache
        // returns null for both misses.
        return translationCache.getTranslation(key, language.getId());
    }

    @Override
    public boolean isTranslationKeyExist(String key) {
        return translationCache.containsTranslationKey(key);
    }

    @Required
    public void setTranslationCache(TranslationCache translationCache) {
        this.translationCache = translationCache;
    }

}
