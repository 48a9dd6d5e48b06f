/*
 * Turns the raw rows of a four-column translation projection into cache updates. Each row is read
 * by fixed column positions and pushed into a TranslationCacheUpdater, one call per row. An absent
 * language id or translation stays null and an absent auto flag becomes false, so keys without any
 * translation still reach the updater.
 */
package com.dradenor.suite.kernel.cache.translation;

import java.util.List;

public class TranslationProjectionParser {

    /**
     * These positions must match the order in which the projection query adds its properties:
     * label, language id, translation, auto.
     */
    enum ProjectionEnum {
        TRANSLATION_KEY_LABEL(0),
        LANGUAGE_ID(1),
        TRANSLATION(2),
        TRANSLATION_KEY_AUTO(3);

        private int index;

        private ProjectionEnum(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    private List<Object[]> translationRawData = null;

    public TranslationProjectionParser(List<Object[]> data) {
        assert data != null;

        translationRawData = data;
    }

    /**
     * Parse object and update cache
     * @param updater
     */
    public void parse(TranslationCacheUpdater updater) {
        assert updater != null;
        for (Object[] objects : translationRawData) {
            String label = (String) objects[ProjectionEnum.TRANSLATION_KEY_LABEL.getIndex()];
            Long languageId = null;
            String translation = null;
            Boolean auto = false;
            if (objects[ProjectionEnum.LANGUAGE_ID.getIndex()] != null) {
                languageId = (Long) objects[ProjectionEnum.LANGUAGE_ID.getIndex()];
            }
            if (objects[ProjectionEnum.TRANSLATION.getIndex()] != null) {
                translation = (String) objects[ProjectionEnum.TRANSLATION.getIndex()];
            }
            if (objects[ProjectionEnum.TRANSLATION_KEY_AUTO.getIndex()] != null) {
                auto = (Boolean) objects[ProjectionEnum.TRANSLATION_KEY_AUTO.getIndex()];
            }
            updater.updateCache(label, languageId, translation, auto);
        }
    }
}
