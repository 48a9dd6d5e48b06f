/*
 * Form reference for reports that receives a set of domain objects from its caller and exposes a
 * migrate flag.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Set;

public interface IReportFormReference<DO extends IDomainObject> extends IDomainObjectFormReference<DO> {
  
  void setBusinessObjects( final Set<IDomainObject> businessObjects );
 
  boolean isMigrate();

}
