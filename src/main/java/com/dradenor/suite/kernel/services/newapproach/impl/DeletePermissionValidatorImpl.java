/*
 * Decides whether the current user may delete a given domain object, asking the permission service
 * with the DELETE level and the object's id/class pair.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

/**
 * Permission validator for the delete operation.
 */
public class DeletePermissionValidatorImpl<DO extends IDomainObject> extends AbstractPermissionValidatorImpl<DO> {


	public DeletePermissionValidatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}
	

	/**
	 * Returns normally when permission is granted. Otherwise it throws
	 * PermissionDeniedDataAccessException with a translatable message whose substitutions are the
	 * user's login, the DELETE level and the name of the object type. The type is looked up from
	 * the object's class and from whether the current user is external.
	 */
	@Override
	protected void doValidate(DO domainObject) throws ValidationBusinessException {
		
		// access is permitted
		if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, domainObject.toIdClassPair())) {
			return;
		}
			
		// access is not permitted
		throw new PermissionDeniedDataAccessException( 
				new TranslatableLabel("exception.business.permissionDenied")
				.setSubstitutor(new SimpleSubstitutor(CurrentUser.get().getLogin(), PermissionLevel.DELETE, 
						getPermissionsMetadataService().findObjectType(domainObject.getClass(), CurrentUser.get().isExternal())
						.getName())));
	}
}
