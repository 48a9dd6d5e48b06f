/*
 * Deletes a domain object through the parent deleter and then runs a delete-permission validator
 * on it, built for the same domain class, within one transactional call.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;

import org.springframework.transaction.annotation.Transactional;

public class PermissionableDODeleterImpl <DO extends IDomainObject> extends DODeleterImpl<DO>{
	
	private DeletePermissionValidatorImpl<DO> deletePermissionValidator;
	
	public PermissionableDODeleterImpl(Class domainObjectClass) {
		super(domainObjectClass);
		deletePermissionValidator = new DeletePermissionValidatorImpl<DO>(domainObjectClass);
	}
	
	@Override
	@Transactional
	public void delete(DO domainObject) {
		super.delete(domainObject);
		// The check runs only after the deletion, so anything it throws comes out of the
		// transaction that delete opened.
		deletePermissionValidator.validate(domainObject);
	}

}
