/*
 * Bulk form reference that only passes the id and reference class to DomainObjectFormReference; it
 * adds no state or behavior of its own.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IBulkFormReference;
import com.dradenor.suite.kernel.domain.IDomainObject;

public class BulkFormReference<DO extends IDomainObject> extends DomainObjectFormReference<DO> implements IBulkFormReference<DO> {
  
  public BulkFormReference( final Long id, final Class<DO> referenceClass ){
    super(id, referenceClass);
  }

 
}
