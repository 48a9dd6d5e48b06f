/*
 * Marker type for form references used by bulk actions; it adds no methods.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IBulkFormReference<DO extends IDomainObject> extends IDomainObjectFormReference<DO>  {
  
}
