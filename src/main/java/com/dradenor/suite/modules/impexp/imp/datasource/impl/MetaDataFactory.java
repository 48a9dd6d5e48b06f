/*
 * Builds an IImportMetaData by running each resolver of the selected kind from the registry
 * against one shared MetaDataHolder. It then copies the collected parameters into a new
 * StandartImportFileMetaData. The registry must be set and initialised before resolveMetaData is
 * called, or its lists are empty and resolution fails. Resolvers write named parameters, and this
 * class reads them back by the same keys.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicImportConfiguration;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportMetaData;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.MetaDataResolverType;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.ArrayList;
import java.util.List;

/**
 * IImportMetaData instance factory.
 */
public class MetaDataFactory {

  private Logger log = Log.getLogger(MetaDataFactory.class);
  private MetaDataResolversRegistry metaDataResolversRegistry;

  /**
   * Chooses which registry list is used; any value other than IMPORT or EXPORT gives an empty list
   * and so a failed resolution.
   */
  private MetaDataResolverType resolverType = MetaDataResolverType.IMPORT;

  public MetaDataResolversRegistry getMetaDataResolversRegistry() {
    return metaDataResolversRegistry;
  }

  public void setMetaDataResolversRegistry(MetaDataResolversRegistry metaDataResolversRegistry) {
    this.metaDataResolversRegistry = metaDataResolversRegistry;
  }

  public void setResolverType(MetaDataResolverType resolverType) {
    this.resolverType = resolverType;
  }

  public IImportMetaData resolveMetaData(IImpExp impExpObj) {
    MetaDataHolder metaDataHolder = new MetaDataHolder();
    boolean resolved = false;
    List<IMetaDataResolver> importMetaDataResolvers = getMetaDataResolversList();

    // Every resolver runs, even after one succeeds, and all share the holder, so a later resolver
    // that sets the same key replaces the earlier value; one success is enough to mark the result
    // resolved.
    for (IMetaDataResolver metaDataResolver : importMetaDataResolvers) {
      try {
        if (metaDataResolver.resolve(metaDataHolder, impExpObj)) {
          resolved = true;
          log.info(metaDataResolver.getName() + " resolver successfully applied");
        } else {
          log.info(metaDataResolver.getName() + " resolver ignored");
        }
      } catch (MetaDataParsingException e) {
        // A parsing error from one resolver is logged and skipped so the rest still run; it does
        // not count as a success.
        log.info(metaDataResolver.getName() + " resolver applied with an error", e);
      }
    }

    IImportMetaData metaData = new StandartImportFileMetaData();

    if (resolved) {
      // A key that no resolver set reads as null and still overwrites the constructor defaults,
      // e.g. version "1.0" becomes null when no resolver supplied a version.
      metaData.setFileType((DataFileType) metaDataHolder.getParameter("META_PARAMETER_FILE_TYPE"));
      metaData.setExtSystemId((String) metaDataHolder.getParameter("META_PARAMETER_SYSTEM"));
      metaData.setType((String) metaDataHolder.getParameter("META_PARAMETER_TYPE"));
      metaData.setVersion((String) metaDataHolder.getParameter("META_PARAMETER_VERSION"));
      metaData.setEncoding((String) metaDataHolder.getParameter("META_PARAMETER_ENCODING"));
      metaData.setColumnLabels((List<String>) metaDataHolder.getParameter("META_PARAMETER_COLUMN_LABELS"));
      metaData.setDynamicImportConfiguration((IDynamicImportConfiguration) metaDataHolder.getParameter("META_PARAMETER_DYNAMIC_CONFIGURATION"));

      // The offset is copied only when the key is present, because a missing key reads as null,
      // which cannot unbox into the long setter; otherwise it stays 0.
      if (metaDataHolder.containsParameter("META_PARAMETER_DATA_OFFSET")) {
        metaData.setDataOffset((Long) metaDataHolder.getParameter("META_PARAMETER_DATA_OFFSET"));
      }
    } else {
      throw new MetaDataParsingException(new TranslatableLabel("Can't resolve meta data for some reason", false));
    }

    return metaData;
  }

  private List<IMetaDataResolver> getMetaDataResolversList() {
    List<IMetaDataResolver> metaDataResolvers = new ArrayList<IMetaDataResolver>();

    if (resolverType == MetaDataResolverType.IMPORT) {
      metaDataResolvers = metaDataResolversRegistry.getImportMetaDataResolvers();
    } else if (resolverType == MetaDataResolverType.EXPORT) {
      metaDataResolvers = metaDataResolversRegistry.getExportMetaDataResolvers();
    }

    return metaDataResolvers;
  }
}
