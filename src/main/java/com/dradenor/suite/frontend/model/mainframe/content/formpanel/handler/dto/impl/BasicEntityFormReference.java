/*
 * Mutable implementation of IBasicEntityFormReference. The id and class go to the parent
 * reference, and a deleted flag is stored here, staying false until setMarkedDeleted is called.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IBasicEntityFormReference;
import com.dradenor.suite.kernel.domain.IBasicEntity;

public class BasicEntityFormReference<BE extends IBasicEntity> extends DomainObjectFormReference<BE> implements IBasicEntityFormReference<BE> {
  
  private boolean markedDeleted = false;
  
  public BasicEntityFormReference( final Long id, final Class<BE> referenceClass ){
    super(id,  referenceClass );
  }
  
  public void setMarkedDeleted( final boolean markedDeleted ){
    this.markedDeleted = markedDeleted;
  }
  
  @Override
  public boolean isMarkedDeleted(){
    return this.markedDeleted;
  }
}
