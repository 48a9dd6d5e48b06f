/*
 * Copies translations from a loaded translation pack into a multilanguage string. The key is built
 * from the configured prefix and the dto's translation id, then looked up in each locale's
 * properties in the pack, and each locale name is turned into a Language through the loader. The
 * pack and prefix must be set through their setters before filling.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.services.LanguageLoader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.data.TranslationUtil;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

class TranslationFiller implements ITranslationFiller {

    private static Logger logger = Log.getLogger(TranslationFiller.class);

    @Operator(Language.class)
    private LanguageLoader languageLoader;

    private TranslationPack translationPack;

    private String keyPrefix;

    @Override
    public void fillTranslations(IMultilanguageString<?> mlString, MlStringDto dto) {
        // A null string, dto or translation id fails fast with NullPointerException carrying these
        // messages.
        Preconditions.checkNotNull(mlString, "Target multilanguage string must not be null.");
        Preconditions.checkNotNull(dto, "Dto must not be null.");
        Preconditions.checkNotNull(dto.getTranslationId(), "Translation id must not be null.");

        if (hasTranslations(dto)) {
            String key = TranslationUtil.formKey(keyPrefix, dto.getTranslationId());
            addTranslations(mlString, key);
        }
    }

    private void addTranslations(IMultilanguageString<?> mlString, String key) {
        Set<Map.Entry<String, Properties>> entries = translationPack.getPropertiesMap().entrySet();
        // Every locale in the pack is tried, and a locale lacking the key does not stop the
        // others.
        for (Map.Entry<String, Properties> entry : entries) {
            addTranslation(mlString, key, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Example: for a pack with locales en and de where only en holds the key, the en text is added
     * to the string and a warning is logged for de.
     */
    private void addTranslation(IMultilanguageString<?> mlString, String key, String locale, Properties properties) {
        Language language = languageLoader.load(locale);
        String translation = properties.getProperty(key);
        // An empty value counts as missing, so a blank translation is never added.
        if (translation == null || translation.isEmpty()) {
            logger.warn("Missing translation. Key: {}, locale: {}.", key, locale);
        } else {
            mlString.addTranslation(language, translation);
        }
    }

    // A translation id of -1 marks a string without translations.
    private boolean hasTranslations(MlStringDto dto) {
        if (dto.getTranslationId().longValue() == -1) {
            return false;
        }
        return true;
    }

    public void setTranslationPack(TranslationPack translationPack) {
        this.translationPack = translationPack;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }
}
