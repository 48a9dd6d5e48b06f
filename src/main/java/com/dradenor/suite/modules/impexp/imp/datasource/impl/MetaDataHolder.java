/*
 * Stores named metadata parameters that resolvers write and MetaDataFactory reads; a missing name
 * reads as null, and each write replaces the earlier value and is logged at info level.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataHolder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * IImportMetaData data holder.
 */
public class MetaDataHolder implements IMetaDataHolder {

  private Logger log = Log.getLogger(MetaDataHolder.class);

  /**
   * LinkedHashMap keeps insertion order, so keySet lists names in the order they were first set.
   */
  private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

  @Override
  public Object getParameter(String name) {
    return parameters.get(name);
  }

  @Override
  public void setParameter(String name, Object value) {
    log.info("setParameter() : " + name + " -> " + value);

    parameters.put(name, value);
  }

  public boolean containsParameter(String name) {
    return parameters.containsKey(name);
  }

  public Set<String> keySet() {
    return parameters.keySet();
  }
}
