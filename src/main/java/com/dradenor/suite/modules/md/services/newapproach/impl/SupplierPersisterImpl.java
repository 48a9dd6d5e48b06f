/*
 * Persists suppliers: before handing the object to the inherited persist, it calls the supplier
 * utilities to set up primary address and phone types, and afterwards it sends a creation event if
 * an event propagator was injected. Supplier-specific validation runs ahead of the inherited
 * pre-persist checks through the overridden hook.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.impl.SupplierUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SupplierPersisterImpl<T extends Supplier> extends PermissionableDOPersisterImpl<T> {

	/**
	 * Built in the constructor for the same domain class rather than injected, so every persister
	 * instance owns its own validator.
	 */
	private SupplierValidatorImpl<T> supplierValidator;
	
	/**
	 * Optional dependency: without a propagator bean it stays null and persist skips the event.
	 */
	@Autowired(required=false)
	private IEventPropagator jmsEventPropagator;
                        
	@Autowired
	private SupplierUtils supplierUtils;

	public SupplierPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
		supplierValidator = new SupplierValidatorImpl<>(domainObjectClass);
	}

	@Override
	@Transactional
	public void persist(T domainObject) {
		// Runs before super.persist so the types are already in place when the object is stored.
		supplierUtils.setupPrimaryAddressAndPhoneTypes(domainObject);
		super.persist(domainObject);
		
		// Reached only if super.persist returned without throwing, so a failed persist sends no
		// creation event.
		if (jmsEventPropagator != null) {
                	jmsEventPropagator.send(domainObject, "MD_SUPPLIER_CREATED");
                }		
	}

	@Override
	protected void validateBeforePersist(T domainObject) {
		// Supplier rules are checked first; if they throw, the inherited checks never run.
		supplierValidator.validate(domainObject);
		super.validateBeforePersist(domainObject);
	}

}
