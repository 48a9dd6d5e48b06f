/*
 * Gives translation loading its database steps: finding a language by code, loading all system
 * translation keys, and creating or updating keys and translations. Reads run in read-only
 * transactions and each write in its own; DAOs are created per call, while key creation and
 * persisting go through operators filled in by the @Operator annotation. A key must exist, created
 * here or loaded, before translations are attached to it.
 */
package com.dradenor.suite.kernel.translation.updater;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Property;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and writes the languages, system translation keys and translations that translation
 * files are loaded into.
 */
public class TranslationDataManipulator {

    @Operator(SystemTranslationKey.class)
    private Instantiator<SystemTranslationKey> keyInstantiator;

    @Operator(SystemTranslationKey.class)
    private Persister<SystemTranslationKey> keyPersister;

    @Operator(Translation.class)
    private Persister<Translation> translationPersister;

    /**
     * @param languageKey language code as in translation file names, e.g. "en_GB" (any case)
     * @throws InitializationException if there is no such language
     */
    @Transactional(readOnly = true)
    public Language loadLanguageByKey(String languageKey) {
        DAO<Language> dao = DAOImpl.createDAO(Language.class);
        // Case-insensitive equality on the code, so 'EN_gb' finds the language stored as 'en_GB'.
        List<Language> languages = dao.loadByCriteria(dao.getDetachedCriteria().add(Property.forName("code").eq(languageKey).ignoreCase()));
        if (languages.isEmpty()) {
            throw new InitializationException(new TranslatableLabel("No language with code " + languageKey, false));
        }
        // If stored codes differ only in case, several rows match and the first one the DAO
        // returns is used.
        return languages.get(0);
    }

    /**
     * @return the system translation keys by their label
     */
    @Transactional(readOnly = true)
    public Map<String, SystemTranslationKey> loadSystemTranslationKeys() {
        Map<String, SystemTranslationKey> result = new HashMap<String, SystemTranslationKey>();
        for (SystemTranslationKey key : DAOImpl.createDAO(SystemTranslationKey.class).loadAll()) {
            // Keys sharing a label collapse to the one loaded last.
            result.put(key.getLabel(), key);
        }
        return result;
    }

    @Transactional
    public SystemTranslationKey createSystemTranslationKey(String label) {
        // The key is persisted with only its label set; translations are attached afterwards
        // through createTranslation.
        SystemTranslationKey key = keyInstantiator.instantiate();
        key.setLabel(label);
        keyPersister.persist(key);
        return key;
    }

    @Transactional
    public Translation createTranslation(SystemTranslationKey key, String text, Language language) {
        Translation translation = new Translation(text, language);
        // Linked to the key before persisting, so the stored translation already belongs to it.
        key.addTranslation(translation);
        translationPersister.persist(translation);
        return translation;
    }

    @Transactional
    public void updateTranslation(Translation translation, String text) {
        // The new text is set on the object and then written through the DAO's update inside this
        // transaction.
        translation.setTranslation(text);
        DAOImpl.createDAO(Translation.class).update(translation);
    }
}
