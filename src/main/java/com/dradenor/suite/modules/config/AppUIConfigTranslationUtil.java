/*
 * Builds translation keys from a property definition's name and looks them up, either in the
 * current language or in every active language at once. Single-language lookups use the provider's
 * getTranslation(key). The all-languages path loads every Language row and asks the provider once
 * per language.
 */
package com.dradenor.suite.modules.config;

import com.dradenor.suite.common.config.AppUIConfigPropertyCategory;
import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.LocaleUtils;

/**
 * Translations of the categories, names and descriptions of the UI-configured properties; a
 * property's name and description are under the keys appuiconfig.property.NAME.name and
 * appuiconfig.property.NAME.description.
 */
public class AppUIConfigTranslationUtil {

    /**
     * Injected by bean name, so the context must hold a bean named translationProvider.
     */
    @Resource(name = "translationProvider")
    private ITranslationProvider translationProvider;

    private final DAO<Language> languageDAO = DAOImpl.createDAO(Language.class);

    public String translateAppUIConfigCategoryName(AppUIConfigPropertyCategory category) {
        return translationProvider.getTranslation(category.getTranslationKey());
    }

    public String translateAppUIConfigPropertyName(AppUIConfigPropertyDefinition def) {
        return translationProvider.getTranslation(nameKey(def));
    }

    public String translateAppUIConfigPropertyDescription(AppUIConfigPropertyDefinition def) {
        return translationProvider.getTranslation(descriptionKey(def));
    }

    public Map<Locale, String> getAllTranslationsForConfigPropertyName(AppUIConfigPropertyDefinition def) {
        return getAllTranslations(nameKey(def));
    }

    public Map<Locale, String> getAllTranslationsForConfigPropertyDescription(AppUIConfigPropertyDefinition def) {
        return getAllTranslations(descriptionKey(def));
    }

    /**
     * The translation in each active language, keyed by the language's locale (codes like en_GB).
     */
    private Map<Locale, String> getAllTranslations(String key) {
        Map<Locale, String> translations = new HashMap<Locale, String>();
        // Loads all languages on each call; inactive ones (status false) are left out, so the map
        // has one entry per active language.
        for (Language language : languageDAO.loadAll()) {
            if (language.getStatus()) {
                // LocaleUtils.toLocale turns a code like en_GB into that locale and throws
                // IllegalArgumentException for a code not in that form.
                translations.put(LocaleUtils.toLocale(language.getCode()), translationProvider.getTranslation(key, language));
            }
        }
        return translations;
    }

    /**
     * Example: a definition named maxRows gives appuiconfig.property.maxRows.name.
     */
    private static String nameKey(AppUIConfigPropertyDefinition def) {
        return "appuiconfig.property." + def.getName() + ".name";
    }

    private static String descriptionKey(AppUIConfigPropertyDefinition def) {
        return "appuiconfig.property." + def.getName() + ".description";
    }
}
