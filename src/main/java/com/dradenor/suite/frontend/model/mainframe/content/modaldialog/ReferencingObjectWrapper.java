/*
 * Adapts a domain object to the two grid columns, an id string and the entity name.
 */
package com.dradenor.suite.frontend.model.mainframe.content.modaldialog;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;

class ReferencingObjectWrapper {
	private IDomainObject domainObject;

	ReferencingObjectWrapper(IDomainObject domainObject) {
		this.domainObject = domainObject;
	}

	public String getId() {
		// Historizable objects show the code of their history pointer instead of the raw id; other
		// objects show getId().toString().
		if (domainObject instanceof IHistorizable) {
			return ((IHistorizable) domainObject).getHistoryDescription().getHistorizableObjectPointer().getCode();
		} else {
			return domainObject.getId().toString();
		}
	}

	public String getEntityName() {
		return domainObject.getEntityName();
	}
}
