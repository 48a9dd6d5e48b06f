/*
 * Writes a translation pack to disk as one sorted properties file per locale, under a translations
 * subdirectory of the data path. prepare must run first: it sets that directory path and creates
 * the directory, and serialize resolves every file against it. For entity Foo and locale de the
 * file base name is Foo_de with the .properties extension.
 */
package com.dradenor.suite.modules.data.exp;

import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.modules.data.FileSerializationUtil;
import com.dradenor.suite.modules.data.dto.TranslationPack;

import java.io.File;
import java.util.Map;
import java.util.Properties;

class TranslationPackSerializer {

    /**
     * Null until prepare runs; every file name produced by serialize is resolved against it.
     */
    private String translationsPath;

    void prepare(String dataPath) {
        translationsPath = FileUtil.getAbsoluteFilename(dataPath, "translations");
        FileUtil.createNewDirectory(translationsPath);
    }

    // writes one properties file per locale of the translation pack

    void serialize(TranslationPack pack, String entityName) {
        Map<String, Properties> propertiesMap = pack.getPropertiesMap();
        for (Map.Entry<String, Properties> entry : propertiesMap.entrySet()) {
            // The map key becomes the locale part of the file name, so each entry yields its own
            // file; an empty map writes nothing.
            serialize(entry.getKey(), entry.getValue(), entityName);
        }
    }

    private void serialize(String locale, Properties props, String entityName) {
        File file = getFileForLocale(entityName, locale);
        FileSerializationUtil.saveSortedProperties(file, props);
    }

    private File getFileForLocale(String entityName, String locale) {
        String filename = entityName + "_" + locale;

        String absoluteFilename = FileUtil.getAbsoluteFilename(
                        translationsPath, filename, ".properties");

        return new File(absoluteFilename);
    }
}
