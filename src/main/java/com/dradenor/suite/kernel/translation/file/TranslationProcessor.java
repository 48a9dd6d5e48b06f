package com.dradenor.suite.kernel.translation.file;

import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.kernel.cache.translation.TranslationCache;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.translation.TranslationFileHashUtil;
import com.dradenor.suite.kernel.translation.updater.TranslationDataManipulator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Represents parser used to parse file containing translations. If the file contains internal translations
 * non- contained in DB the corresponding info will be injected there.
 *
 *
 */
public class TranslationProcessor {

  /**
   * Represents insert mode for translations from the file. Missing translations are always inserted; existing
   * translations that differ from the file are only updated in UPDATE mode.
   *
   */
  public enum InsertMode {
    /** Will insert missing translations and update existing ones if any diff in file. */
    UPDATE,
    /** Will only insert missing translations. */
    INSERT;
  }

  /** The translation file name pattern. */
  private static final String TRANSLATIONFILE_REGEX =
      "(?i)Translations.*\\u005F([a-zA-Z]{2}\\u005F[a-zA-Z]{2})\\.properties";

  /** The translation cache. */
  @Autowired
  private TranslationCache translationCache;

  /** The translation file hash code container. */
  @Autowired
  private TranslationFileHashUtil translationFileHashUtil;

  /** The language loader used to perform actual data modificatin in DB. */
  private TranslationDataManipulator languageLoader;

  /** Current file on which the process is being operated. */
  private File file;

  /** Insert mode indicates what should be done with the translations. */
  private InsertMode insertUpdate;

  /** Compiled translation files pattern. */
  private Pattern pattern = Pattern.compile(TRANSLATIONFILE_REGEX);

  /**
   * Sets the insert update.
   *
   * @param insertUpdate the insert update
   */
  public void setInsertUpdate(final InsertMode insertUpdate) {
    this.insertUpdate = insertUpdate;
  }

  /**
   * Public Constructor.
   */
  public TranslationProcessor() {
  }

  /**
   * Public Constructor.
   *
   * @param fileName the file name
   */
  public TranslationProcessor(final String fileName) {
    // A missing path is only logged here; processFileOrDirectory checks again and returns without
    // work.
    file = new File(fileName);
    if (!file.exists()) {
      logger.error("File or folder on" + fileName + "doesn't exist");
    }
  }

  /** The Constant logger. */
  private static Logger logger = Log.getLogger(TranslationProcessor.class.getName());

  /**
   * Gets the file.
   *
   * @return the file
   */
  public File getFile() {
    return file;
  }

  /**
   * Sets the file.
   *
   * @param file the new file
   */
  public void setFile(final File file) {
    this.file = file;
  }

  /**
   * Gets the language loader.
   *
   * @return the language loader
   */
  public TranslationDataManipulator getLanguageLoader() {
    return languageLoader;
  }

  /**
   * Sets the language loader.
   *
   * @param languageLoader the new language loader
   */
  public void setLanguageLoader(final TranslationDataManipulator languageLoader) {
    this.languageLoader = languageLoader;
  }

  /**
   * Parses the file or all files in parsed directory with pre-defined pattern.
   */
  public void processFileOrDirectory() {
    try {
      if (file == null || !file.exists()) {
        logger.warn("File or folder " + (file != null ? "on " + file.getPath() : "") + "doesn't exist");
        return;
      }
      if (file.isDirectory()) {
        // Each entry is tried on its own, so a security failure on one file does not stop the
        // remaining files; entries not matching the name pattern are skipped by processFile.
        for (File f : file.listFiles()) {
          try {
            processFile(f);
          } catch (SecurityException se) {
            logger.warn("Security exception during translation processing", se);
          }
        }
      } else {
        processFile(file);
      }
    } catch (SecurityException se) {
      logger.warn("Security exception during translation processing", se);
    }
  }

  /**
   * Processes the file.
   *
   * @param fileToProcess the processed file
   */
  private void processFile(final File fileToProcess) {
    Matcher matcher = pattern.matcher(fileToProcess.getName());
    if (!matcher.matches()) {
      logger.warn("File " + fileToProcess.getName() + " doesn't match pattern \"Translations_XX.properties\"");
      return;
    }

    // The name is upper-cased so the processed-file record matches regardless of file name case.
    String fileNameToProcess = fileToProcess.getName().toUpperCase();
    String fileHashValueToProcess = translationFileHashUtil.getHashCode(fileToProcess);

    // file has been processed previously, and has not been modified
    if (translationFileHashUtil.isProcessed(fileNameToProcess, fileHashValueToProcess)) {
      logger.info("File " + fileNameToProcess + " has been processed previously");
      return;
    }

    // obviously is safe to assume that file name ends with \.properties because pattern is checked
    // and corresponding pattern contains \\.properties
    String languageKey = matcher.group(1);
    try {
      Language lang = languageLoader.loadLanguageByKey(languageKey);
      Map<String, String> translations = PropertiesUTF8Parser.parse(fileToProcess);
      Map<String, SystemTranslationKey> translationKeys = languageLoader.loadSystemTranslationKeys();

      // Keys missing from the loaded key map get a new system key, which starts the create branch
      // for this language.
      for (String key : translations.keySet()) {
        SystemTranslationKey currentKey = translationKeys.get(key);
        if (currentKey == null) {
          currentKey = languageLoader.createSystemTranslationKey(key);
        }

        Translation translationToUpdate = null;
        boolean isTranslationToUpdate = false;
        boolean isTranslationToCreate = true;

        // if there is translation for key and it has same language
        for (Translation tr : currentKey.getTranslations()) {
          // Only the first translation with the same language code is considered for this key.
          if (tr.getLanguage().equalsByCode(lang)) {
            isTranslationToCreate = false;
            isTranslationToUpdate = true;
            // Equal text clears the update flag, so an unchanged translation causes neither a
            // database write nor a cache update.
            if (tr.getTranslation() != null && tr.getTranslation().equals(translations.get(key))) {
              isTranslationToUpdate = false;
            }

            translationToUpdate = tr;
            break;
          }
        }

        // no translation for key, need to create
        if (isTranslationToCreate) {
          String translation = translations.get(key);
          languageLoader.createTranslation(currentKey, translation, lang);
          translationCache.updateCache(key, lang.getId(), translation, false);
        } else {
          // translation should be updated, InsertMode set to UPDATE and there is translation to update
          if (isTranslationToUpdate && InsertMode.UPDATE == insertUpdate && translationToUpdate != null) {
            String translation = translations.get(key);
            languageLoader.updateTranslation(translationToUpdate, translations.get(key));
            translationCache.updateCache(key, lang.getId(), translation, false);
          }
        }
      }

      // success parsing file
      translationFileHashUtil.persist(fileNameToProcess, fileHashValueToProcess);

      logger.info("File " + fileToProcess.getPath() + " processed succesfully");
    } catch (InitializationException e) {
      logger.error("No such language with key \"" + languageKey + "\"", e);
    }
  }
}
