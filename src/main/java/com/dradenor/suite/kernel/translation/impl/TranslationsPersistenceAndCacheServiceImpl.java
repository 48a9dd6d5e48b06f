package com.dradenor.suite.kernel.translation.impl;

import com.dradenor.suite.kernel.cache.translation.TranslationCache;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.translation.ITranslationDAO;
import com.dradenor.suite.kernel.translation.ITranslationsPersistenceAndCacheService;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of
 * {@link com.dradenor.suite.kernel.translation.ITranslationsPersistenceAndCacheService ITranslationsPersistenceAndCacheService}.
 * <p/>
 * Creates new translations and keys, updates the existing ones in DB and cache.
 *
 */
public class TranslationsPersistenceAndCacheServiceImpl implements ITranslationsPersistenceAndCacheService,
    ISubsystemInitializer {

  /** Translation cache manipulator. */
  private TranslationCache translationCache;

  /** Data Access Object used to perform target store operations. */
  private ITranslationDAO translationDAO;

  /**
   * Persister of SystemTranslationKeys.
   */
  @Operator(SystemTranslationKey.class)
  private Persister<SystemTranslationKey> systemTranslationKeyPersister;

  /**
   * Instantiator of SystemTranslationKeys.
   */
  @Operator(SystemTranslationKey.class)
  private Instantiator<SystemTranslationKey> systemTranslationKeyInstantiator;

  /**
   * Instantiator of Translations.
   */
  @Operator(Translation.class)
  private Instantiator<Translation> translationInstantiator;

  /** System default language. */
  private Language systemLanguage;

  /**
   * Set the CacheService.
   *
   * @param translationCache
   *          - CacheService dependency
   */
  @Required
  public void setTranslationCache(final TranslationCache translationCache) {
    this.translationCache = translationCache;
  }

  /**
   * Set the ITranslationDAO.
   *
   * @param translationDAO
   *          - ITranslationDAO dependency
   */
  @Required
  public void setTranslationDAO(final ITranslationDAO translationDAO) {
    this.translationDAO = translationDAO;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public void updateSystemTranslationsInCache(final Map<String, String> translations) {
    // The whole map is written to the cache for the system language only, without touching the
    // database.
    this.translationCache.updateCache(translations, this.systemLanguage.getId(), true);
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  @Transactional
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "WMI - WMI_WRONG_MAP_ITERATOR", justification = "key is used in business logic")
  public void updateSystemTranslationsInDBAndCache(final Map<String, String> translations) {
    // The cache decides the path: a key it already knows is merged, any other key gets a new key
    // and translation persisted.
    for (String curKey : translations.keySet()) {
      String curTranslation = translations.get(curKey);
      if (this.translationCache.containsTranslationKey(curKey)) {
        mergeKeyAndTranslation(curKey, curTranslation, systemLanguage);
      } else {
        insertKeyAndTranslation(curKey, curTranslation, systemLanguage);
      }
    }
  }

  /**
   * Inserts a new translation key.
   *
   * @param key - key
   * @param translationValue - translation value
   * @param language - translation language
   */
  public void insertKeyAndTranslation(final String key, final String translationValue,
      final Language language) {
    // The translation is attached to the key before persisting, so persisting the key saves both.
    SystemTranslationKey translationKey = this.systemTranslationKeyInstantiator.instantiate();
    Translation translation = this.translationInstantiator.instantiate();

    translationKey.setLabel(key);
    translationKey.addTranslation(translation);
    translation.setLanguage(language);
    translation.setTranslation(translationValue);

    this.systemTranslationKeyPersister.persist(translationKey);
  }

  /**
   * Merges key and translation into the application's target store.
   *
   * @param key the data access key
   * @param newTranslation the translation to merge
   * @param language the target language
   */
  protected void mergeKeyAndTranslation(final String key, final String newTranslation, final Language language) {
    // Existence and the old text are taken from the cache, not the database, so the cache must
    // match the stored data.
    boolean oldTranslationExists = this.translationCache.containsTranslation(key, language.getId());
    if (oldTranslationExists) {
      // Equal old and new text leaves both the database and the cache unchanged.
      boolean oldAndNewTranslationsDiffer =
          !StringUtil.compareStrings(this.translationCache.getTranslation(key, language.getId()), newTranslation);
      if (oldAndNewTranslationsDiffer) {
        this.translationDAO.update(key, newTranslation, language);
        this.translationCache.updateCache(key, language.getId(), newTranslation, true);
      }
    } else {
      // The key exists but has no translation in this language, so a row is inserted through the
      // DAO instead of persisting a new key.
      this.translationDAO.insert(key, newTranslation, language);
      this.translationCache.updateCache(key, language.getId(), newTranslation, true);
    }
  }

  @Override
  public void initialize() throws Exception {
    // The system language is set only here; the update methods above rely on initialize having run
    // first.
    this.systemLanguage = LanguageUtil.getInstance().getSystemLanguage();
  }
}
