/*
 * Adds a persist-permission check to the parent persister's after-persist validation hook, using a
 * validator built for the same domain class.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;

public class PermissionableDOPersisterImpl<DO extends IDomainObject> extends DOPersisterImpl<DO> {
	private PersistPermissionValidatorImpl<DO> persistPermissionValidator;
	
	public PermissionableDOPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
		persistPermissionValidator = new PersistPermissionValidatorImpl<DO>(domainObjectClass);
	}

	@Override
	protected void validateAfterPersist(DO domainObject){
		super.validateAfterPersist(domainObject);
		// Runs after the parent's own post-persist validation, so ordinary validation failures
		// surface before permission ones.
		persistPermissionValidator.validate(domainObject);
	}
}
