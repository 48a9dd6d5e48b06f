/*
 * Holds text in several languages and always answers in the language fixed at construction. It has
 * no key, so getKey returns null.
 */
package com.dradenor.suite.common.translation.holder;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;

public class MultiLanguageTranslationHolder extends AbstractTranslationHolder {

    private IMultilanguageString translations;

    private ILanguage activeLanguage;

    public MultiLanguageTranslationHolder(final IMultilanguageString translations,
            final ILanguage activeLanguage) {
        this.translations = translations;
        this.activeLanguage = activeLanguage;
    }

    @Override
    public String getTranslation() {

        // The language cannot change per call, so TranslatableLabel.getTranslation(ILanguage)
        // falls back to this fixed one.
        return translations.getTranslation(activeLanguage);
    }

    @Override
    public String getKey() {

        return null;
    }

}
