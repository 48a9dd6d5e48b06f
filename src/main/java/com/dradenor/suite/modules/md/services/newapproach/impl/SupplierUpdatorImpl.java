/*
 * Updates suppliers. It first has the supplier utilities run
 * clearPrimaryAddressesAndPhonesIfDeleted and then setupPrimaryAddressAndPhoneTypes, then
 * delegates to the inherited update. Afterwards it sends an update event if a propagator was
 * injected. Supplier validation runs before the inherited pre-update checks through the overridden
 * hook.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.impl.SupplierUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SupplierUpdatorImpl<T extends Supplier> extends PermissionableDOUpdatorImpl<T> {

	private SupplierValidatorImpl<T> supplierValidator;

	@Autowired
	private SupplierUtils supplierUtils;

	/**
	 * Optional dependency: without a propagator bean it stays null and no update event is sent.
	 */
	@Autowired(required=false)
	private IEventPropagator jmsEventPropagator;

	public SupplierUpdatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
		supplierValidator = new SupplierValidatorImpl<>(domainObjectClass);
	}

	@Override
	@Transactional
	public void update(T domainObject) {
		// The clearing runs before the type setup, so the setup sees the already cleared state.
		supplierUtils.clearPrimaryAddressesAndPhonesIfDeleted(domainObject);
		supplierUtils.setupPrimaryAddressAndPhoneTypes(domainObject);
		super.update(domainObject);
		
		 // Reached only if super.update returned without throwing, so a failed update sends no
		 // event.
		 if (jmsEventPropagator != null) {
                	jmsEventPropagator.send(domainObject, "MD_SUPPLIER_UPDATED");
                }
	}

	@Override
	protected void validateBeforeUpdate(T domainObject) {
		// Supplier rules are checked first; if they throw, the inherited checks never run.
		supplierValidator.validate(domainObject);
		super.validateBeforeUpdate(domainObject);
	}

}
