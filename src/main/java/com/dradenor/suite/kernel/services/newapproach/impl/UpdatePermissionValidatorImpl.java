/*
 * Authorizes the update of a domain object for the current user. Objects whose unwrapped class is
 * a workflow object need the PARTICIPATETASK level; all others need EDIT. The check runs on the
 * incoming object. Then the DAO is flushed, data accessibility is validated for the id and class,
 * and the same authorization is asked again.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;

public class UpdatePermissionValidatorImpl<DO extends IDomainObject> extends
		AbstractPermissionValidatorImpl<DO> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public UpdatePermissionValidatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	protected void doValidate(final DO domainObject)
			throws ValidationBusinessException {

		// The workflow test uses the result of DomainObjectUtil.unwrap, while the permission
		// lookups below use domainObject itself.
		boolean editTaskPermissionNeeded = IWorkflowObject.class
				.isAssignableFrom(DomainObjectUtil.unwrap(domainObject)
						.getClass());

		if (!getPermissionService().isAuthorizedFor(
				CurrentUser.get(),
				editTaskPermissionNeeded ? PermissionLevel.PARTICIPATETASK
						: PermissionLevel.EDIT, domainObject.toIdClassPair())) {
			// The denial message is filled with the user's login, the required level and the
			// object type's name, resolved for internal or external users.
			throw new PermissionDeniedDataAccessException(
					new TranslatableLabel(
							"exception.business.permissionDenied")
							.setSubstitutor(new SimpleSubstitutor(
									new Object[] {
											CurrentUser.get().getLogin(),
											editTaskPermissionNeeded ? PermissionLevel.PARTICIPATETASK
													: PermissionLevel.EDIT,
											getPermissionsMetadataService()
													.findObjectType(
															domainObject
																	.getClass(),
															CurrentUser.get()
																	.isExternal())
													.getName() })));
		}

		// performFlush
		getDao().flush();

		// The flush above has sent pending changes to the database, so this check and the repeated
		// authorization below see the object as updated, if they query the database.
		validateObjectDataAccessabilityForPermissionsChecking(domainObject
				.getId(), domainObject.getClass());

		// This second check can deny an update that passed the first, when the flushed changes
		// alter what isAuthorizedFor finds for the object.
		if (!getPermissionService().isAuthorizedFor(
				CurrentUser.get(),
				editTaskPermissionNeeded ? PermissionLevel.PARTICIPATETASK
						: PermissionLevel.EDIT, domainObject.toIdClassPair())) {
			throw new PermissionDeniedDataAccessException(
					new TranslatableLabel(
							"exception.business.permissionDenied")
							.setSubstitutor(new SimpleSubstitutor(
									new Object[] {
											CurrentUser.get().getLogin(),
											editTaskPermissionNeeded ? PermissionLevel.PARTICIPATETASK
													: PermissionLevel.EDIT,
											getPermissionsMetadataService()
													.findObjectType(
															domainObject
																	.getClass(),
															CurrentUser.get()
																	.isExternal())
													.getName() })));
		}
	}

}
