package com.dradenor.suite.kernel.cache.translation;

import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**Class is in charge for storing translations in memory (cache).*/
public class TranslationCache implements TranslationCacheUpdater, ISubsystemInitializer {

    private HibernateTemplate template;

    /**
     * Key label to per-language translations. Every access that changes or reads entries
     * synchronizes on this map.
     */
    private final Map<String, TranslationKeyInfo> cache = new HashMap<String, TranslationKeyInfo>();

    @Required
    public void setTemplate(HibernateTemplate template) {
        this.template = template;
    }

    @Override
    public void initialize() {
        // Loads all rows in one query and then feeds them back through updateCache, so the same
        // merge rules apply as for later updates.
        TranslationProjectionParser parser = new TranslationProjectionParser(loadTranslationsProjection());
        parser.parse(this);
    }

    @Override
    public void updateCache(String key, Long languageId, String translation, boolean auto) {
        synchronized (cache) {
            // Creates the entry on first sight of a key. Later calls add or overwrite one language
            // without dropping the others.
            TranslationKeyInfo keyinfo = cache.get(key);
            if (keyinfo == null) {
                keyinfo = new TranslationKeyInfo();
                cache.put(key, keyinfo);
            }
            // The auto flag belongs to the key, not the language, so the last update wins for
            // every language of that key.
            keyinfo.auto = auto;
            // A null languageId or translation is stored as is. A key with no translations
            // therefore still counts as existing.
            keyinfo.translations.put(languageId, translation);
        }
    }

    /**Invalidates/clears translations cache*/
    public void invalidateCache() {
        synchronized (cache) {
            // After clearing, lookups return null and nothing is reloaded until initialize or
            // updateCache runs again.
            cache.clear();
        }
    }

    @Override
    public void updateCache(Map<String, String> translations, Long languageId, boolean auto) {
        synchronized (cache) {
            // Applies the whole map under one lock, so readers see either none or all of the
            // batch.
            for (Map.Entry<String, String> translationsMapEntry : translations.entrySet()) {
                TranslationKeyInfo keyinfo = cache.get(translationsMapEntry.getKey());
                if (keyinfo == null) {
                    keyinfo = new TranslationKeyInfo();
                    cache.put(translationsMapEntry.getKey(), keyinfo);
                }
                keyinfo.auto = auto;
                keyinfo.translations.put(languageId, translationsMapEntry.getValue());
            }
        }
    }

    /**
     * Return translation for key and language id
     * @param key
     * @param languageId
     */
    public String getTranslation(String key, Long languageId) {
        synchronized (cache) {
            TranslationKeyInfo keyinfo = cache.get(key);

            // Null when the key is missing or when that language has no translation.
            return keyinfo != null ? keyinfo.translations.get(languageId) : null;
        }
    }

    /** Regions of the cache that callers read translations from. */
    public enum CacheRegionName {
        /** Translations served to the REST clients. */
        REST
    }

    /**
     * Returns the translations of one part for a language: every key that starts with the part
     * followed by a dot, with its translation in that language (keys without one are left out).
     * @param languageId the language
     * @param part the key prefix, e.g. "registration"
     * @param region the region the caller reads from
     */
    public Map<String, String> getTranslations(Long languageId, String part, CacheRegionName region) {
        Map<String, String> result = new HashMap<String, String>();
        String prefix = part + ".";
        synchronized (cache) {
            for (Map.Entry<String, TranslationKeyInfo> entry : cache.entrySet()) {
                String translation = entry.getValue().translations.get(languageId);
                if (entry.getKey().startsWith(prefix) && translation != null) {
                    result.put(entry.getKey(), translation);
                }
            }
        }
        return result;
    }

    /**
     * Check if translation exist
     * @param translationKey
     * @return true - if translation key exist.
     */
    public boolean containsTranslationKey(String translationKey) {
        // Reads under the same lock that writers hold, like getTranslation.
        synchronized (cache) {
            return cache.containsKey(translationKey);
        }
    }


    /**
     * Check if translation exist.
     * @param translationKey
     * @param languageId
     * @return true - if translation key and language id exist.
     */
    public boolean containsTranslation(String translationKey, Long languageId) {
        // Also synchronized. A true result does not guarantee the translation is non-null, since
        // null values are stored.
        synchronized (cache) {
            TranslationKeyInfo keyinfo = cache.get(translationKey);

            if (keyinfo != null && keyinfo.translations.containsKey(languageId)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Load translations in optimal way -need only 1 request to database(good for timeouts/speed)
     * Warnings! We are loading lot of data from all tables at once!
     */
    @Transactional(readOnly = true)
    private List<Object[]> loadTranslationsProjection() {
        DetachedCriteria dc = DetachedCriteria.forClass(TranslationKey.class);
        ProjectionList pList = Projections.projectionList();

        // Left joins keep keys with no translations or no language. Those rows carry null language
        // id and translation.
        dc.createAlias("translations", "translations", CriteriaSpecification.LEFT_JOIN);
        dc.createAlias("translations.language", "language", CriteriaSpecification.LEFT_JOIN);

        // Column order must match ProjectionEnum indexes in TranslationProjectionParser: label,
        // language id, translation, auto.
        pList.add(Projections.property("label")).add(Projections.property("language.id"))
                .add(Projections.property("translations.translation")).add(Projections.property("auto"));
        dc.setProjection(pList);

        return (List<Object[]>) template.findByCriteria(dc);
    }

    /**
     * Contains translation data for keyInfo
     */
    public static class TranslationKeyInfo {
        /**
         * [languageId, translation string]
         */
        Map<Long, String> translations = new HashMap<Long, String>();

        /**
         * Whether translation is generated automatically.
         */
        boolean auto;
    }
}
