/*
 * Copies the file type, definition version and definition type already known on the Import into
 * the metadata holder, and adds a configured default encoding when the holder has none. The result
 * is true only if at least one of the three import values was copied. Storing the encoding alone
 * does not count.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

public class DefaultMetaDataResolver extends BaseMetaDataResolver<Import> {

    /**
     * The default encoding used for plain-text files during import.
     */
    private String importPlainFileEncoding;

    @Override
    public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {

        boolean resolved = false;

        // UNKNOWN is treated like null, so an unknown file type never overwrites a file type that
        // another resolver already stored.
        if ((imp.getDataFileType() != null) && (DataFileType.UNKNOWN != imp.getDataFileType())) {
            metaDataHolder.setParameter("META_PARAMETER_FILE_TYPE", imp.getDataFileType());
            resolved = true;
        }
        if (imp.getDefinitionVersion() != null) {
            metaDataHolder.setParameter("META_PARAMETER_VERSION", imp.getDefinitionVersion());
            resolved = true;
        }

        if (imp.getDefinitionType() != null) {
            metaDataHolder.setParameter("META_PARAMETER_TYPE", imp.getDefinitionType());
            resolved = true;
        }
        // The default only fills a gap: an encoding already in the holder is kept.
        if ((metaDataHolder.getParameter("META_PARAMETER_ENCODING") == null) && (getImportPlainFileEncoding() != null)) {
            metaDataHolder.setParameter("META_PARAMETER_ENCODING", getImportPlainFileEncoding());
        }

        // Example: an Import with only a definition type gives true. An Import with none of the
        // three values but with a configured encoding stores the encoding and still gives false.
        return resolved;
    }

    public String getImportPlainFileEncoding() {
        return importPlainFileEncoding;
    }

    public void setImportPlainFileEncoding(String importPlainFileEncoding) {
        this.importPlainFileEncoding = importPlainFileEncoding;
    }
}
