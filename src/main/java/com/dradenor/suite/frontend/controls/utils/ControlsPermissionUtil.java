package com.dradenor.suite.frontend.controls.utils;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.PermissionUtil;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.ExpectedRollbackException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.base.holder.relativity.IRelatedObjectHolder;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Processes control containers in accordance with user's permissions using {@link PermissionUtil},
 * checking the property paths represented in the {@link IRelatedObjectHolder} of each control in the container.
 */
@Configurable
public class ControlsPermissionUtil {

    @Autowired private PermissionUtil permissionUtil;
    @Resource(name = "permissionService") private PermissionService permissionService;

    public void processControlsVisibilityAccordingToPermissions(IMControlContainer controlContainer, final IDomainObject object) {
        if (controlContainer == null) {
            return;
        }

        //unwrap to ensure we have pure object rather than some proxy only to be sure we can work with it
        final IDomainObject unwrapped = (IDomainObject) DomainObjectUtil.unwrap(object);

        // Without view permission on the object, every control in the container is made inactive
        // and no per-control check runs.
        if (!hasAnyPermissionFoView(unwrapped)) {
            controlContainer.setControlsState(CControl.ControlState.INACTIVE);
        } else {
            //process controls only for user with permissions, for others this is meaningless
            if (controlContainer instanceof CMControl) {
                ((CMControl) controlContainer).processAuthorities(new IControlAuthoritiesProcessor() {
                    @Override
                    public boolean process(CMControl control) {
                        return isControlViewPermitted(control);
                    }
                });
            }
        }
    }

   /**
    * Wraps the temporary save so the planned rollback exception is swallowed and any other failure
    * surfaces as a RuntimeException.
    */
   public void processControlsVisibilityAccordingToPermissionsInNewTx(IDomainObject object, IMControlContainer ... controlContainers) {
       try{
           temporarySaveChangesAndProcessControlsVisibility(object, controlContainers);
       } catch (ExpectedRollbackException e) {
           //ok, the expected exception rolled back the temporary changes
       } catch (Exception e) {
           //if other exception occurs, than fail
           throw new RuntimeException("Unexpected exception must be thrown", e);
       }
   }

    /**
     * Saves the object in a new transaction, processes the controls visibility and then throws
     * {@link ExpectedRollbackException} so that the temporary changes are rolled back.
     * @param object
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = {Throwable.class})
    private void temporarySaveChangesAndProcessControlsVisibility(IDomainObject object, IMControlContainer... controlContainers) {
     // The object is persisted or updated and flushed so permission checks see its current state;
     // the rollback afterwards discards it.
     DAO dao = DAOImpl.createDAO(object.getClass());
     if (object.isNew()) {
       dao.persist(object);
     } else {
       dao.update(object);
     }
     dao.flush();

     // Every container is processed inside the same new transaction before the rollback is forced.
     for (IMControlContainer controlContainer : controlContainers) {
       processControlsVisibilityAccordingToPermissions(controlContainer, object);
     }
     // Always thrown, so this method never returns normally and its changes are always rolled
     // back.
     throw new ExpectedRollbackException();
    }

    private boolean hasAnyPermissionFoView(IDomainObject unwrappedObject) {
        return permissionUtil.isPermittedForView(unwrappedObject);
    }

    /**
     * Checks view permission for the property the control is bound to;
     * controls without a related domain object or property expression are permitted.
     */
    private boolean isControlViewPermitted(CMControl control) {
        // Assumes every CMControl has a non-null related object holder.
        IRelatedObjectHolder relatedObjectHolder = control.getRelatedObjectHolder();
        Object relatedObject = relatedObjectHolder.getRelatedObject();
        String propertyPath = relatedObjectHolder.getPropertyExpression();
        // Controls not bound to a domain object or property path are always permitted.
        if (propertyPath != null && relatedObject != null && relatedObject instanceof IDomainObject) {
            // Permission key has the form entity name, hash, property path, e.g.
            // "Account#owner.name".
            String propertyFullPath = ((IDomainObject)relatedObject).getEntityName() + "#" + propertyPath;
            return permissionUtil.isPermittedForView(((IDomainObject) relatedObject), propertyFullPath, false);
        } else {
            return true;
        }
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }
}
