/*
 * Derives the import definition type from the start of the file name and stores it only if the
 * definition registry knows that id. In fixed-length mode (the default) the candidate is the first
 * typefixedLength characters (default 3). In separator mode it is the text before the first
 * occurrence of the separator (default "_"). A missing file name, or a null mode, gives false.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionRegistry;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import org.apache.commons.lang.StringUtils;

public class FileNameMetaDataResolver extends BaseMetaDataResolver<Import> {
    public static final String DEFAULT_FILE_NAME_SEPARATOR = "_";

    public static final int DEFAULT_FIXED_LENGTH = 3;

    public static enum FileNameMetaDataResolverMode {
        FIXED_LENGTH_MODE, SEPARATOR_SYMBOL_MODE
    }

    private FileNameMetaDataResolverMode mode = FileNameMetaDataResolverMode.FIXED_LENGTH_MODE;
    private String fileNameSeparator = DEFAULT_FILE_NAME_SEPARATOR;
    // The length of the type parameter in the import file name
    private int typefixedLength = DEFAULT_FIXED_LENGTH;

    // Check by the import name whether it exists
    private ImportDefinitionRegistry importDefinitionRegistry;

    public void setImportDefinitionRegistry(ImportDefinitionRegistry importDefinitionRegistry) {
        this.importDefinitionRegistry = importDefinitionRegistry;
    }

    public void setMode(FileNameMetaDataResolverMode mode) {
        this.mode = mode;
    }

    public void setFileNameSeparator(String fileNameSeparator) {
        this.fileNameSeparator = fileNameSeparator;
    }

    public void setTypefixedLength(int typefixedLength) {
        this.typefixedLength = typefixedLength;
    }

    @Override
    public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {

        boolean resolved = false;

        String fileName = getDataSourceFileName(imp);
        if (fileName == null) {
            return false;
        }

        if (mode == FileNameMetaDataResolverMode.FIXED_LENGTH_MODE) {

            // Example: with length 3, "ABC_orders.csv" gives candidate "ABC". A name such as "AB",
            // which is shorter than the length, is skipped, which keeps substring from throwing.
            if (fileName.length() >= typefixedLength) {

                String importDefinitionId = getTypeFromFileName(fileName, 0, typefixedLength);
                if (importDefinitionRegistry.isDefinitionRegistered(importDefinitionId)) {
                    metaDataHolder.setParameter("META_PARAMETER_TYPE", importDefinitionId);
                    resolved = true;
                }
            }
        } else if (mode == FileNameMetaDataResolverMode.SEPARATOR_SYMBOL_MODE) {

            // StringUtils.indexOf returns -1 when the separator is absent or null. Example:
            // "ORD_x.csv" gives "ORD", and a separator at index 0 gives an empty candidate.
            int separatorIndex = StringUtils.indexOf(fileName, fileNameSeparator);

            if (separatorIndex > -1) {
                String importDefinitionId = getTypeFromFileName(fileName, 0, separatorIndex);
                if (importDefinitionRegistry.isDefinitionRegistered(importDefinitionId)) {
                    metaDataHolder.setParameter("META_PARAMETER_TYPE", importDefinitionId);
                    resolved = true;
                }
            }
        }

        // Unregistered candidates leave the holder untouched and return false, so a later resolver
        // can still supply the type.
        return resolved;
    }

    /**
     * endPosition is exclusive, as in String.substring.
     */
    private String getTypeFromFileName(String fileName, int startPosition, int endPosition) {
        return fileName.substring(startPosition, endPosition);
    }
}
