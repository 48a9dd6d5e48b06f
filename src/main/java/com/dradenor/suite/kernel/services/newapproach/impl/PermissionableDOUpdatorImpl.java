/*
 * Adds an update-permission check to the parent updator's after-update validation hook, using a
 * validator built for the same domain class.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;

public class PermissionableDOUpdatorImpl <DO extends IDomainObject> extends DOUpdatorImpl<DO>{
	
	private UpdatePermissionValidatorImpl<DO> updatePermissionValidator;

	public PermissionableDOUpdatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
		updatePermissionValidator = new UpdatePermissionValidatorImpl<DO>(domainObjectClass);
	}
	
	@Override
	protected void validateAfterUpdate(DO domainObject){
		super.validateAfterUpdate(domainObject);
		// Runs after the parent's own post-update validation, so ordinary validation failures
		// surface before permission ones.
		updatePermissionValidator.validate(domainObject);
	}
}
