package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor;

import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.PrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.PrefillTargetObject;

/**
 * Copies data from a provider of type D into a target of type T; each implementation decides which
 * fields it overwrites and which it only fills when set.
 */
public interface PrefillProcessor<T extends PrefillTargetObject, D extends PrefillDataProvider> {

  /**
   * Prefill a prefill target object with data from a prefill data provider.
   * 
   * @param targetObject
   *          the object to prefill, attention: must not be null
   * @param dataProvider
   *          the object providing the data, attention: must not be null
   * 
   */
  void prefill(T targetObject, D dataProvider);
}
