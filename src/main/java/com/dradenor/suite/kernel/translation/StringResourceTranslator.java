package com.dradenor.suite.kernel.translation;

import com.dradenor.suite.common.translation.language.ILanguage;

/**
 * String resource translator
 */
public interface StringResourceTranslator {
    /**
     * @param translationKey translationKey
     * @param language language
     * @return translation for given key and language
     */
    String getTranslation(String translationKey, ILanguage language);

    /**
     * validate is key exist
     * @param key translation key
     * @return true if exist, else false
     */
    boolean isTranslationKeyExist(String key);
}
