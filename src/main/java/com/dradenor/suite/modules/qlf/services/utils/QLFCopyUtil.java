/*
 * Builds the translated text for a copy of an entity's string property from a label key and the
 * original string.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class QLFCopyUtil {

    private static final String ENTITY_TITLE = "qlf.%s.copy.%s";

    /**
     * Uses the "title" property, so copyString("questionnaire", s) looks up
     * "qlf.questionnaire.copy.title".
     */
    public static String copyString(String entityName, String originalString) {
        return copyString(entityName, "title", originalString);
    }

    /**
     * A null original returns null before any label is built. Otherwise the label key is formatted
     * from entityName and propertyName, and the original string goes to the translation through a
     * SimpleSubstitutor.
     */
    public static String copyString(String entityName, String propertyName, String originalString) {
        if (originalString == null) {
            return null;
        }

        String entityFormattedLabel = String.format(ENTITY_TITLE, entityName, propertyName);
        TranslatableLabel translatableLabel = new TranslatableLabel(entityFormattedLabel);
        return translatableLabel.setSubstitutor(new SimpleSubstitutor(originalString)).getTranslation();
    }

}
