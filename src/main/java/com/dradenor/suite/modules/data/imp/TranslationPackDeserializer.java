/*
 * Reads an entity's translation property files from a translations directory under the data path
 * into a pack that maps each locale to its properties. prepare must run first to fix that
 * directory. deserialize then lists the entity's files, derives each file's locale from its name
 * and loads it as UTF-8.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.kernel.util.Utf8BOMAwareInputStream;
import com.dradenor.suite.modules.data.FileSerializationUtil;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

class TranslationPackDeserializer {

    private String translationsPath;

    void prepare(String dataPath) {
        translationsPath = FileUtil.getAbsoluteFilename(dataPath, "translations");
    }

    TranslationPack deserialize(String entityName) {
        TranslationPack pack = new TranslationPack();

        File baseDir = new File(translationsPath);
        // A missing translations directory is not an error; the entity simply gets an empty pack.
        if (baseDir.exists()) {
            addTranslations(pack, baseDir, entityName);
        }

        return pack;
    }

    private void addTranslations(TranslationPack pack, File baseDirectory, String entityName) {
        File[] files = FileSerializationUtil.getTranslationFilesForEntity(baseDirectory, entityName);
        for (File file : files) {
            addTranslationFile(pack, file, entityName);
        }
    }

    private void addTranslationFile(TranslationPack pack, File file, String entityName) {
        Properties properties = loadProperties(file);
        String locale = FileSerializationUtil.getTranslationFileLocale(file, entityName);
        // If two files yield the same locale, only the one processed last stays in the map.
        pack.getPropertiesMap().put(locale, properties);
    }

    private Properties loadProperties(File file) {
        Properties properties = new Properties();
        // Try-with-resources closes the whole stream chain, and an IOException is rethrown as an
        // unchecked RuntimeException.
        try (InputStreamReader reader = new InputStreamReader(new Utf8BOMAwareInputStream(new FileInputStream(file)), "UTF-8")) {
            properties.load(reader);
            return properties;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
