/*
 * Collects every IMetaDataResolver bean from the Spring context once and splits them into import
 * and export lists sorted by their order value, also keeping import resolvers by name. Spring
 * calls setApplicationContext; init must run after that and before the lists are read, since until
 * then they are empty. The getters return the internal lists themselves, not copies.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.MetaDataResolverType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A registry for metadata resolvers.
 */
public class MetaDataResolversRegistry implements ApplicationContextAware {

  private Logger log = Log.getLogger(MetaDataResolversRegistry.class);

  private ApplicationContext applicationContext;
  private Map<String, IMetaDataResolver> importMetaDataResolversByName = new HashMap<String, IMetaDataResolver>();
  private List<IMetaDataResolver> importMetaDataResolvers = new ArrayList<IMetaDataResolver>();
  private List<IMetaDataResolver> exportMetaDataResolvers = new ArrayList<IMetaDataResolver>();

  private boolean isInitialized = false;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  /**
   * Synchronized together with the flag so that concurrent or repeated calls load beans only once;
   * the assert checks the context only when assertions are enabled.
   */
  public synchronized void init() {
    if (!isInitialized) {
      assert applicationContext != null;

      Collection<IMetaDataResolver> metaDataResolvers = applicationContext.getBeansOfType(IMetaDataResolver.class).values();
      for (IMetaDataResolver metaDataResolver : metaDataResolvers) {
        // Resolvers whose type is neither IMPORT nor EXPORT are skipped. When two import resolvers
        // share a name, both stay in the list, but the name map keeps only the one put last.
        if (metaDataResolver.getType() == MetaDataResolverType.IMPORT) {
          importMetaDataResolvers.add(metaDataResolver);
          importMetaDataResolversByName.put(metaDataResolver.getName(), metaDataResolver);
        } else if (metaDataResolver.getType() == MetaDataResolverType.EXPORT) {
          exportMetaDataResolvers.add(metaDataResolver);
        }
      }

      sortByOrder(importMetaDataResolvers);
      sortByOrder(exportMetaDataResolvers);

      isInitialized = true;
    }
  }

  /**
   * Sorts ascending by getOrder, so order 1 runs before order 5 in MetaDataFactory;
   * Collections.sort is stable, so equal orders keep the order in which the context returned them.
   */
  private void sortByOrder(List<IMetaDataResolver> metaDataResolvers) {
    Collections.sort(metaDataResolvers, new Comparator<IMetaDataResolver>() {
      @Override
      public int compare(IMetaDataResolver o1, IMetaDataResolver o2) {
        return Integer.valueOf(o1.getOrder()).compareTo(Integer.valueOf(o2.getOrder()));
      }
    });
  }

  /**
   * Returns list of registered import metadata resolvers.
   */
  public List<IMetaDataResolver> getImportMetaDataResolvers() {
    return importMetaDataResolvers;
  }

  /**
   * Returns list of registered export metadata resolvers.
   */
  public List<IMetaDataResolver> getExportMetaDataResolvers() {
    return exportMetaDataResolvers;
  }

  /**
   * Returns instance of the resolver with the specified name if any.
   */
  public IMetaDataResolver getImportMetaDataResolverByName(String metaDataResolverName) {
    return importMetaDataResolversByName.get(metaDataResolverName);
  }
}
