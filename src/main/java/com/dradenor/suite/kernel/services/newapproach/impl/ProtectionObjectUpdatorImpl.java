/*
 * Guards updates with an extra permission check: before the inherited update validation runs, the
 * injected validator must accept EDIT access to a separately configured protected class. That
 * class is set through initializeProtectionObjectClass after construction, so call it before any
 * update reaches validateBeforeUpdate.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.ProtectedObjectValidator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

@Configurable
public class ProtectionObjectUpdatorImpl<DO extends IDomainObject> extends
		DOUpdatorImpl<DO> implements ConfigurableObject {

	@Autowired
	@Qualifier("protectionObjectValidator")
	private ProtectedObjectValidator protectedObjectValidator;

	@SuppressWarnings("rawtypes")
	private Class protectedObjectClass;

	@SuppressWarnings("rawtypes")
	public ProtectionObjectUpdatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@SuppressWarnings("rawtypes")
	public void initializeProtectionObjectClass(Class protectedObjectClass) {
		this.protectedObjectClass = protectedObjectClass;
	}

	@Override
	protected void validateBeforeUpdate(DO domainObject) {
		// Permission is checked first, so a denied caller fails before the base class examines the
		// object.
		protectedObjectValidator.validate(this.protectedObjectClass,
				PermissionLevel.EDIT);
		super.validateBeforeUpdate(domainObject);
	}

}
