/*
 * Stores an entity by choosing the Persister service registered for its runtime class.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;

import org.springframework.beans.factory.annotation.Required;

class EntityPersister implements IEntityPersister<IDomainObject> {
	
	private NServiceRegister nServiceRegister;
	
	@SuppressWarnings("unchecked")
	public void persist(IDomainObject object) {
		// Uses object.getClass(), so the lookup follows the concrete class and not the declared
		// IDomainObject type.
		Persister<IDomainObject> service = nServiceRegister.getService(object.getClass(), Persister.class);
		service.persist(object);
	}

	@Required
	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}
}
