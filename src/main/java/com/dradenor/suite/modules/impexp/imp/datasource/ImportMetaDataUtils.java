/*
 * Static checks of whether file metadata fits an import definition or an import. The definition
 * check is lenient and skips blank metadata fields. The import check is strict and needs type,
 * version and file type to match.
 */
package com.dradenor.suite.modules.impexp.imp.datasource;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import org.apache.commons.lang.StringUtils;

public class ImportMetaDataUtils {
    private static Logger log = Log.getLogger(ImportMetaDataUtils.class);

    /**
     * Сравнить содержимое ImportDefinition и IImportMetaData. Пустые значения метаданных не сравниваются.
     * Выдаст true, если нет противоречий и совпадает хотя бы одно значение.
     */
    public static boolean compareMetaData(ImportDefinition importDefinition, IImportMetaData metaData) {
        // Stays false unless some non-empty metadata field was compared and matched, so metadata
        // with empty type and version and a null file type gives false. Example: metadata type "A"
        // with an empty version and a null file type, against definition type "A", gives true.
        boolean oneCoincidenceExist = false;
        String defType = importDefinition.getType();
        String metaType = metaData.getType();
        // An empty metadata value is skipped. A non-empty metadata value that differs from the
        // definition's value, even an empty one, returns false at once, and the later fields are
        // not checked.
        if (StringUtils.isNotEmpty(metaType)) {
            if (!StringUtils.equals(defType, metaType)) {
                log.debug(String.format("ImportDefinition ('%s') is not equals to metaData ('%s') by type", defType, metaType));
                return false;
            } else {
                oneCoincidenceExist = true;
            }
        }
        String defVersion = importDefinition.getVersion();
        String metaVersion = metaData.getVersion();
        if (StringUtils.isNotEmpty(metaVersion)) {
            if (!StringUtils.equals(defVersion, metaVersion)) {
                log.debug(String.format("ImportDefinition ('%s') is not equals to metaData ('%s') by version", defVersion, metaVersion));
                return false;
            } else {
                oneCoincidenceExist = true;
            }
        }
        DataFileType defFileType = importDefinition.getFileType();
        DataFileType metaFileType = metaData.getFileType();
        if (metaFileType != null) {
            if (!defFileType.equals(metaFileType)) {
                log.debug(String.format("ImportDefinition ('%s') is not equals to metaData ('%s') by fileType", defFileType, metaFileType));
                return false;
            } else {
                oneCoincidenceExist = true;
            }
        }
        return oneCoincidenceExist;
    }

    /**
     * Сравнить содержимое Import и IImportMetaData. Выдаст true, только если совпадают type, version и fileType.
     */
    public static boolean compareMetaData(Import imp, IImportMetaData metaData) {
        // StringUtils.equals treats two nulls as equal, so a null type and version on both sides
        // pass. The file type is checked differently and must be non-null on the import. Example:
        // types null on both sides, versions "1" and "1", and file type CSV on both gives true; a
        // null import file type gives false.
        if (StringUtils.equals(imp.getDefinitionType(), metaData.getType()) && StringUtils.equals(imp.getDefinitionVersion(), metaData.getVersion())) {
            DataFileType fileType = imp.getDataFileType();
            if (fileType != null && fileType.equals(metaData.getFileType())) {
                return true;
            }
        }
        return false;
    }
}
