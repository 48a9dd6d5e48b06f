package com.dradenor.suite.common.translation.multilanguage;

import com.dradenor.suite.common.translation.language.ILanguage;

import java.io.Serializable;
import java.util.Set;

/**
 * <pre>
 * A value object that stores multilanguage / localized values for a string.
 *
 * Each MultilanguageString is paired with a specific MultilanguageTranslation
 * type, which stores the translation info for a specific language.
 * </pre>
 * 
 */
public interface IMultilanguageString<MT extends IMultilanguageTranslation> extends Serializable {
    /**
     * MT is the translation type this string holds, one entry per language.
     */
    Set<MT> getMultilanguageSet();

    void setMultilanguageSet(Set<MT> translationSet);

    /**
     * Lookup is by language id, not by language code.
     */
    MT findTranslationByLanguageId(Long languageId);
    
    /**
     * Adds a language specific value to this multilanguage string.
     */
    void addTranslation(ILanguage language, String translation);

    /**
     * Removes a specific language translation from multilanguage value.
     */
    void removeTranslation(ILanguage language);

    /**
     * Removes ALL the translations associated with this multilanguage string(value object).
     */
    public void clearTranslations();

    
    /**
     * Returns a raw IMultilanguageString, so callers need a cast to get the typed form.
     */
    public IMultilanguageString copy();

    Long getId();

    /**
     * Returns translation for the current selected language instance.
     *
     * @return String translation
     */
    String getTranslation();

    /**
     * Returns translation for language instance.
     *
     * @param targetLanguage language instance
     * @return String translation
     */
    String getTranslation(ILanguage targetLanguage);

	/**
	 * Intended to be true when there is no translation for any language.
	 */
	public boolean hasNoTranslation();
}
