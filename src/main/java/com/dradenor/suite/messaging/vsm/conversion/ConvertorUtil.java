/*
 * Sets one language's translation on a multilanguage string, updating an existing translation in
 * place or adding a new one; a null value changes nothing.
 */
package com.dradenor.suite.messaging.vsm.conversion;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.domain.Language;

public class ConvertorUtil {
    
    /**
     * The lookup by language id runs before the null check, so language must be non-null even when
     * value is null; the value is stored via toString.
     */
    public static void addOrUpdateTranslation(final IMultilanguageString mlString, 
            final Language language, final Object value) {
        IMultilanguageTranslation mlTranslation = mlString
                .findTranslationByLanguageId(language.getId());
        if (value != null) {
            if (mlTranslation == null) {
                mlString.addTranslation(language, value.toString());
            } else {
                mlTranslation.setTranslation(value.toString());
            }
        }
    }
    
}
