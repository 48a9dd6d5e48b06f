/*
 * Read-only view of a historizable entity's form reference: pointer deletion, slice release state,
 * whether a valid-from value is present and whether several slices exist.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

/**
 * @param <HE> Historizable Entity
 */
public interface IHistorizableFormReference<HE extends IHistorizable> extends IBasicEntityFormReference<HE> {
  
  boolean isPointerMarkedDeleted();
  
  boolean isLastNotReleased();
  
  boolean isValidFromNotNull();
  
  boolean isMoreThanOneSlice();

  boolean isLastReleased();

  boolean isNotAvailableSlice();
}
