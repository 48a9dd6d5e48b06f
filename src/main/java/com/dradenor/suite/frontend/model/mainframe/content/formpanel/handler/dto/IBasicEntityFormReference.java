/*
 * Form reference to a basic entity that adds only whether the referenced entity is marked deleted.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.IBasicEntity;

public interface IBasicEntityFormReference<BE extends IBasicEntity> extends IDomainObjectFormReference<BE>  {
  
  boolean isMarkedDeleted();
}
