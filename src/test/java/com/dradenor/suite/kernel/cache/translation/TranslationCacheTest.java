/*
 * Fills a TranslationCache entry by entry and from a map, in two languages. It reads one key part
 * per language back through the REST region, reads a single key directly, and checks that
 * invalidation empties the cache.
 */
package com.dradenor.suite.kernel.cache.translation;

import static org.assertj.core.api.Assertions.assertThat;

import com.dradenor.suite.kernel.cache.translation.TranslationCache.CacheRegionName;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The translation cache as the REST translation service reads it: one part of the keys in one
 * language.
 */
public class TranslationCacheTest {

    private static final Long EN = 1L;
    private static final Long DE = 2L;

    @Test
    public void translationsOfAPartInALanguage() {
        TranslationCache cache = new TranslationCache();
        cache.updateCache("registration.title", EN, "Registration", false);
        cache.updateCache("registration.title", DE, "Registrierung", false);
        cache.updateCache(Collections.singletonMap("registration.name", "Name"), EN, true);
        // This key has only a German entry, so it is the second of DE's two entries and is absent
        // in English.
        cache.updateCache("registration.untranslated", DE, "nur deutsch", false);
        // A null translation is not among the entries returned.
        cache.updateCache("registration.empty", EN, null, false);
        // registrationForm starts with the same letters but not with "registration.", so it stays
        // out of the part; together with login.title, this leaves English exactly 2 entries.
        cache.updateCache("registrationForm.title", EN, "Form", false);
        cache.updateCache("login.title", EN, "Login", false);

        Map<String, String> english = cache.getTranslations(EN, "registration", CacheRegionName.REST);
        assertThat(english).hasSize(2).containsEntry("registration.title", "Registration")
                .containsEntry("registration.name", "Name");
        assertThat(cache.getTranslations(DE, "registration", CacheRegionName.REST)).hasSize(2)
                .containsEntry("registration.title", "Registrierung");
        assertThat(cache.getTranslation("registration.title", EN)).isEqualTo("Registration");

        cache.invalidateCache();
        // After invalidateCache, reads of a part give an empty map rather than null.
        assertThat(cache.getTranslations(EN, "registration", CacheRegionName.REST)).isEmpty();
    }
}
