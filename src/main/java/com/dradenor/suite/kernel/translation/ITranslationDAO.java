package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.kernel.domain.Language;

public interface ITranslationDAO {

    /**
     * Insert a translation structure.
     *
     * @param key
     * @param value
     * @param language
     */
    void insert(String key, String value, Language language);

    /**
     * Update a translation structure.
     *
     * @param key
     * @param value
     * @param language
     */
    void update(String key, String value, Language language);
}
