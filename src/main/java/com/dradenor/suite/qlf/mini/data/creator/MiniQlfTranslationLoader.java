/*
 * Builds an in-memory index of mini QLF translations from the properties files in a configured
 * directory, once, when the bean is initialized. For each file whose name matches the pattern, the
 * language key is resolved to a Language through the injected TranslationDataManipulator and that
 * language's id is recorded. The file's entries are then merged into a map from translation key to
 * per-language text, which getTranslations and getLanguagesWithTranslations read afterwards.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.translation.file.PropertiesUTF8Parser;
import com.dradenor.suite.kernel.translation.updater.TranslationDataManipulator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class MiniQlfTranslationLoader implements InitializingBean {

    @Value("${miniQlfTranslationLoader.translationsPath}")
    private String translationsFilePath;

    @Autowired
    private TranslationDataManipulator languageLoader;

    /**
     * Keyed by property key; one TranslationInfo gathers that key's text from every matched file,
     * so a key found in both the de_DE and en_GB files holds two language entries.
     */
    private Map<String, TranslationInfo> keyToTranslationMap =
        new HashMap<String, MiniQlfTranslationLoader.TranslationInfo>();

    /**
     * Gets one id per matched file, so two files with the same language key add that id twice.
     */
    private List<Long> languagesWithTranslations =
        new ArrayList<Long>();

    // group 1 captures the language key of the file name, e.g. "de_DE"
    private final static String TRANSLATIONFILE_REGEX = "(?i)Translations_mini_qlf.*\\u005F([a-zA-Z]{2}\\u005F[a-zA-Z]{2})\\.properties";

    /**
     * Returns null for a key that appears in no matched file.
     */
    public TranslationInfo getTranslations(String key) {
        return keyToTranslationMap.get(key);
    }

    public List<Long> getLanguagesWithTranslations() {
        return languagesWithTranslations;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        processTranslations();
    }

    private void processTranslations() {
        Pattern pattern = Pattern.compile(TRANSLATIONFILE_REGEX);
        File rootDirectory = new File(translationsFilePath);

        // The path must name a readable directory: otherwise listFiles returns null and the loop
        // throws a NullPointerException during bean initialization.
        File[] translationsFiles = rootDirectory.listFiles();
        for (File translationFile : translationsFiles) {
            Matcher matcher = pattern.matcher(translationFile.getName());

            // The whole name must match and case is ignored; for example,
            // Translations_mini_qlf_de_DE.properties yields de_DE, and files that don't match are
            // skipped.
            if (matcher.matches()) {
                String languageKey = matcher.group(1);
                Language language = languageLoader.loadLanguageByKey(languageKey);

                languagesWithTranslations.add(language.getId());

                Map<String, String> translations = PropertiesUTF8Parser.parse(translationFile);
                for (Map.Entry<String, String> entry : translations.entrySet()) {
                    TranslationInfo translationKeyInfo = keyToTranslationMap.get(entry.getKey());

                    if (translationKeyInfo == null) {
                        translationKeyInfo = new TranslationInfo();
                        translationKeyInfo.languageToTranslationMap.put(language, entry.getValue());

                        keyToTranslationMap.put(entry.getKey(), translationKeyInfo);
                    }
                    else {
                        // A later file for a language already stored under this key overwrites
                        // that text, so the listing order decides which text is kept.
                        translationKeyInfo.languageToTranslationMap.put(language, entry.getValue());
                    }
                }
            }

        }
    }

    static class TranslationInfo {
        Map<Language, String> languageToTranslationMap =
            new HashMap<Language, String>();

    }

}
