/*
 * Checks, once a domain object has been persisted, that the current user holds EDIT permission on
 * it, or PARTICIPATETASK if the unwrapped object is a workflow object, and rejects the save
 * otherwise.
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

public class PersistPermissionValidatorImpl<DO extends IDomainObject> extends AbstractPermissionValidatorImpl<DO> {
    public PersistPermissionValidatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected void doValidate(DO domainObject) throws ValidationBusinessException {
        // Flushes the DAO's pending writes before the checks below, which work from the object's
        // id and class.
        getDao().flush();
        validateObjectDataAccessabilityForPermissionsChecking(domainObject.getId(), domainObject.getClass());
        // The object is unwrapped before the type test, so a wrapper around a workflow object
        // still counts as one.
        boolean isWorkflowObject = IWorkflowObject.class.isAssignableFrom(DomainObjectUtil.unwrap(domainObject).getClass());
        if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), isWorkflowObject ? PermissionLevel.PARTICIPATETASK : PermissionLevel.EDIT, domainObject.toIdClassPair())) {
            // On denial the object is marked not yet saved before throwing; the message names the
            // user's login, the required level and the object-type name looked up for an internal
            // or external user.
            DomainObjectUtil.setNotYetSaved(domainObject, true);
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied").setSubstitutor(
                    new SimpleSubstitutor(CurrentUser.get().getLogin(),
                            isWorkflowObject ? PermissionLevel.PARTICIPATETASK : PermissionLevel.EDIT,
                            getPermissionsMetadataService().findObjectType(domainObject.getClass(),CurrentUser.get().isExternal()).getName())));
        }
    }

}
