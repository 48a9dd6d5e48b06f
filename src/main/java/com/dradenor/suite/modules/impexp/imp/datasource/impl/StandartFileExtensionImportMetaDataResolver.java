/*
 * Sets the file type parameter when the data source file's extension is registered; "csv" is the
 * only mapped extension.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;

/**
 * Resolves file type by file extension.
 */
public class StandartFileExtensionImportMetaDataResolver extends BaseMetaDataResolver<Import> {

  /**
   * Case-insensitive keys, so "Data.CSV" still matches "csv".
   */
  private static Map<String, DataFileType> fileExtensionToDataType = new TreeMap<String, DataFileType>(String.CASE_INSENSITIVE_ORDER);

  static {
    fileExtensionToDataType.put("csv", DataFileType.CSV);
  }

  @Override
  public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {
    boolean resolved = false;

    String fileName = getDataSourceFileName(imp);
    // With no file name, the resolver reports that it did not apply.
    if (fileName == null) {
      return false;
    }

    //Check registered data extensions
    DataFileType dataType = fileExtensionToDataType.get(FilenameUtils.getExtension(fileName));
    // getExtension takes the text after the last dot, so "a.b.csv" gives "csv"; a name with no
    // registered extension finds no entry and returns false.
    if (dataType != null) {
      metaDataHolder.setParameter("META_PARAMETER_FILE_TYPE", dataType);
      resolved = true;
    }

    return resolved;
  }
}
