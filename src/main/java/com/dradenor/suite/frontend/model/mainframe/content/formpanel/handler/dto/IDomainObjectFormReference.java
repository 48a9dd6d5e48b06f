/*
 * Root of the form reference interfaces: binds a domain object type to IReference and adds no
 * methods.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

public interface IDomainObjectFormReference<DO extends IDomainObject> extends IReference<DO> {
  
}
