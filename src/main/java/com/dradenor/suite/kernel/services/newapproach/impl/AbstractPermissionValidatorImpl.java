/*
 * Permission checking for domain objects: validate passes the object to the subclass's doValidate
 * only when the permissions metadata service reports a protected object type for its runtime
 * class, and otherwise returns without checking. The constructor builds a DAO for the given class,
 * and Spring injects the permission, metadata and session helpers into fields. Subclasses reach
 * these through the protected getters and may call the detached-object check before reading object
 * data.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.HibernateSessionUtil;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Base class for validators that are responsible for permissions checking for objects.
 */
@Configurable
public abstract class AbstractPermissionValidatorImpl<DO extends IDomainObject> implements Validator<DO> {

    private static Logger log = Log.getLogger(AbstractPermissionValidatorImpl.class);
    private DAO<DO> dao;

    @Resource(name = "permissionService")
    private PermissionService permissionService;

    @Autowired
    @Qualifier("permissionsMetadataService")
    private IPermissionsMetadataService permissionsMetadataService;

    @Autowired
    private HibernateSessionUtil hibernateSessionUtil;

    protected PermissionService getPermissionService() {
        return permissionService;
    }

    protected IPermissionsMetadataService getPermissionsMetadataService() {
        return permissionsMetadataService;
    }

    /**
     * The DAO comes from DAOImpl.createDAO with a raw class, so the caller must pass the class
     * that matches DO.
     */
    public AbstractPermissionValidatorImpl(Class domainObjectClass) {
        dao = DAOImpl.createDAO(domainObjectClass);
    }

    protected DAO<DO> getDao() {
        return dao;
    }

    @Override
    public void validate(DO obj) throws ValidationBusinessException {
        // Uses the runtime class, so a subclass instance is judged by its own protected-type entry
        // rather than by DO; a null obj throws NullPointerException.
        if (permissionsMetadataService.isProtectedObjectTypePresentForClass(obj.getClass())) {
            this.doValidate(obj);
        }
    }

    /**
     * Throws an InfrastructureException with a fixed translatable label and returns normally for
     * attached objects, so callers need no result check.
     */
    protected void validateObjectDataAccessabilityForPermissionsChecking(Long objectIdToCheck, Class objectClass) {
        // Reject objects detached from the current session before any attribute access.
        if (hibernateSessionUtil.isObjectDetached(objectIdToCheck, objectClass)) {
            log.error("Permissions checked for detached object. Please, attach object with session before checking permissions");
            throw new InfrastructureException(new TranslatableLabel("exception.business.unexpected.not.translated.oracle"));
        }
    }

    /**
     * Called only for protected object types; implementations signal failure by throwing
     * ValidationBusinessException.
     */
    protected abstract void doValidate(DO objectToValidate) throws ValidationBusinessException;
}
