/*
 * Routes a save to creation or update: saveOrUpdate asks the object whether it is new, then takes
 * from the injected service register the Persister or the Updator registered for the object's
 * class.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation for ISaveUpdater: persists new domain objects and updates existing ones.
 * The Persister and Updator services are obtained via NServiceRegister.
 */
public class SaveUpdater implements ISaveUpdater<DomainObject> {

    private NServiceRegister nServiceRegister;

    @Override
    public void saveOrUpdate(final DomainObject domainObject) {

        // The lookup key is the object's runtime class, not the declared DomainObject type.
        if (domainObject.isNew()) {
        	@SuppressWarnings("unchecked")
            final Persister<DomainObject> persister = nServiceRegister.getService(domainObject.getClass(), Persister.class);
            persister.persist(domainObject);
        } else {
        	@SuppressWarnings("unchecked")
            final Updator<DomainObject> updator = nServiceRegister.getService(domainObject.getClass(), Updator.class);
            updator.update(domainObject);
        }
    }
    
    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister){
		this.nServiceRegister = nServiceRegister;
	}

}
