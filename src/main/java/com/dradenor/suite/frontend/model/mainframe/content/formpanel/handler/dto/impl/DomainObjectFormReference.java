/*
 * Base implementation of the form references: it keeps nothing itself and hands the id and domain
 * object class to ObjectReference, which BasicEntityFormReference and BulkFormReference build on.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;

public class DomainObjectFormReference<DO extends IDomainObject> extends ObjectReference<DO> implements IDomainObjectFormReference<DO> {
  
	public DomainObjectFormReference( final Long id, final Class<DO> referenceClass ){
		super( id, referenceClass );
	}

}
