package com.dradenor.suite.kernel.cache.translation;

import java.util.Map;

/**Interface is responsible for updating the cache*/
public interface TranslationCacheUpdater {

    /**
     * Adds or replaces one key's translation for a language and sets the key's auto flag.
     */
    void updateCache(String key, Long languageId, String translation, boolean auto);

    /**
     * Applies every key to translation pair for the same language and auto flag.
     */
    void updateCache(Map<String, String> translations, Long languageId, boolean auto);
}
