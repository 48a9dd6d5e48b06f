/*
 * An import metadata resolver that never applies: resolve always returns false, so MetaDataFactory
 * logs it as ignored.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

/**
 * XML IImportMetaData resolver.
 */
public class XmlFileMetadataResolver extends BaseMetaDataResolver<Import> {

  @Override
  public boolean resolve(IMetaDataHolder metaDataHolder, Import imp) {
    return false;
  }
}
