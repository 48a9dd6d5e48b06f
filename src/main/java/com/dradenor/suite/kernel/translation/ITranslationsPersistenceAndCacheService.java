/*
 * Declares writing a map of system translations either to both database and cache, or to cache
 * only.
 */
package com.dradenor.suite.kernel.translation;

import java.util.Map;

public interface ITranslationsPersistenceAndCacheService {

    void updateSystemTranslationsInDBAndCache(Map<String, String> systemTranslations);

    void updateSystemTranslationsInCache(Map<String, String> systemTranslations);
}
