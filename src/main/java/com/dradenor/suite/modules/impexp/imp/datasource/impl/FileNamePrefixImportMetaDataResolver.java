/*
 * If the import file name starts with the configured prefix, stores the configured definition type
 * and sets the file type to UNIQUE. Otherwise it leaves the holder untouched and reports false.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import org.apache.commons.lang.StringUtils;

/**
 * Inspects the import file name prefix and defines type based on the specified values.
 */
public class FileNamePrefixImportMetaDataResolver extends BaseMetaDataResolver<Import> {

    private String fileNamePrefix;
    private String definitionType;

    @Override
    public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {

        boolean resolved = false;

        String fileName = getDataSourceFileName(imp);
        if (fileName == null) {
            return resolved;
        }

        // StringUtils.startsWith is false for a null prefix here, because the file name is not
        // null at this point. An empty prefix matches every name.
        if (StringUtils.startsWith(fileName, fileNamePrefix)) {
            // The configured type is stored as is, even when it is null.
            metaDataHolder.setParameter("META_PARAMETER_TYPE", definitionType);
            metaDataHolder.setParameter("META_PARAMETER_FILE_TYPE", DataFileType.UNIQUE);
            resolved = true;
        }

        return resolved;
    }

    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public String getDefinitionType() {
        return definitionType;
    }

    public void setDefinitionType(String definitionType) {
        this.definitionType = definitionType;
    }
}
