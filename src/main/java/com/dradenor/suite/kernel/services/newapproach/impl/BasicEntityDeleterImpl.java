package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.notification.ICrossApplicationsEventBus;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.kernel.exception.business.WorkflowDeletingException;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityMarkDeletedEvent;
import com.dradenor.suite.kernel.hibernate.event.BasicEntityUndeleteEvent;
import com.dradenor.suite.kernel.hibernate.event.DomainObjectDeleteEvent;
import com.dradenor.suite.kernel.hibernate.event.RoutingRulesUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.DependencyManager;
import com.dradenor.suite.kernel.services.newapproach.BasicEntityDeleter;
import com.dradenor.suite.kernel.services.newapproach.DependencyManagerAware;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.IFollowupRequestNewParticipants;
import com.dradenor.suite.modules.followup.domain.FollowupRequest;
import com.dradenor.suite.modules.followup.services.FollowupRequestService;

import java.util.Collection;

import javax.annotation.Resource;

import org.hibernate.LockMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default implementation of {@link BasicEntityDeleter}, that has all necessary business logic, related
 * to delete/unDelete basicEntity process (e.g. workflow deleting, follow-up participants and so on).
 */
@Configurable //To use @Autowired in inherited classes
public class BasicEntityDeleterImpl<BE extends BasicEntity> extends PermissionableDODeleterImpl<BE> implements BasicEntityDeleter<BE>, DependencyManagerAware {
    private final Logger logger = Log.getLogger(getClass());

    /**
     * {@link DependencyManager} to find out referenced domainObjects by this domainObject.
     *
     * @see #setDependencyManager(DependencyManager)
     * @see #processDelete(BasicEntity)
     */
    @Autowired
    protected DependencyManager dependencyManager;

    /**
     * Permission service to use for checking permisions
     *
     * @see #delete(BasicEntity)
     */
    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    /**
     * ObjectType service, necessary for creating human-readable message of permission error.
     */
    @Autowired
    protected IPermissionsMetadataService permissionsMetadataService;

    /**
     * This is factory for creating a specific {@link IWorkflowFacadeService},
     * that could process the domainObject of concrete class.
     */
    @Autowired
    protected WorkflowFacadeServiceFactory workflowFacadeServiceFactory;

    /**
     * Encapsulates followup requests business logic
     */
    @Autowired
    private FollowupRequestService followupRequestService;

    @Autowired
    protected ICrossApplicationsEventBus eventBus;

    /**
     * Default constructor.<p>
     * All powerful Spring do its job at this moment.
     *
     * @param domainObjectClass which domain object real class is it for.
     */
    public BasicEntityDeleterImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Use this to set a {@link com.dradenor.suite.kernel.services.DependencyManager} instance.
     * Or better keep it in field via {@link Autowired} annotation.
     *
     * @see #delete(BasicEntity)
     */
    @Override
    public void setDependencyManager(DependencyManager dependencyManager) {
        this.dependencyManager = dependencyManager;
    }

    /**
     * This service method will be used to delete (or mark as deleted) basicEntity from persistence.<br/>
     * The client should not care what kind of basicEntity it deletes.<br/>
     * Thus he sends an instance to this service and the service looks into it whether
     * it should to delete physically from persistence or mark as deleted like custom domainObject,
     * workflow object or follow up deletion participant.<p>
     * <b>Note!</b><br/>
     * This operation have to be processed in transactional context.<br/>
     * So catch any business exceptions for your transaction isn't marked for rollback as there is no
     * {@link Transactional#rollbackFor} and {@link Transactional#noRollbackFor} settings.<p>
     * <b>Note!</b><br/>
     * All infrastructure-level exceptions will be converted in to {@link RuntimeException} and thus
     * will be marked for rollback automatically.
     * See {@link com.dradenor.suite.kernel.exception.translator.impl.TransactionalExceptionsTranslatorAspect}.
     *
     * @see #setDependencyManager(DependencyManager)
     */
    @Override
    @Transactional
    public void delete(BE basicEntity) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        if (basicEntity.isNew()) {
            throw new IllegalArgumentException("basicEntity object is new.");
        }

        logger.info("Domain object of '{}' class with Id={} will be deleted or mark as deleted.",
                basicEntity.getClass(), basicEntity.getId());

        //If it's workFlowEntity - it has to be deleted according to workflow impl
        if (basicEntity instanceof IWorkflowObject) {
            logger.info("Domain object is instance of Workflow object");

            IWorkflowFacadeService workflowFacadeService =
                    workflowFacadeServiceFactory.getWorkflowFacadeServiceByObjectClass((Class) basicEntity.getClass());

            // The check runs against the id/class pair before anything is touched, so an
            // unfinished workflow aborts the delete with no flag set and no events published.
            if (!workflowFacadeService.canBeWorkflowProcessInstanceDeleted(basicEntity.toIdClassPair()))
                throw new WorkflowDeletingException("workflowException.delete.not.finished.object");

            logger.info("Workflow domain object will be mark as deleted");
            //can be deleted, so set the delete flag
            processMarkDeleted(getDAO().load(basicEntity.getId()));
        } else if (isMarkDelete(basicEntity)) //if can't deleted - just set flag
        {
            logger.info("Domain object will be mark as deleted");
            processMarkDeleted(getDAO().load(basicEntity.getId()));
        } else {
            logger.info("Domain object will be physically deleted");
            processDelete(basicEntity);
        }
    }

    /**
     * Marks domainObject as Undeleted.<p>
     * <b>Note!</b><br/>
     * This operation have to be processed in transactional context.<br/>
     * So catch any business exceptions for your transaction isn't marked for rollback as there is no
     * {@link Transactional#rollbackFor} and {@link Transactional#noRollbackFor} settings.<p>
     * <b>Note!</b><br/>
     * All infrastructure-level exceptions will be converted in to {@link RuntimeException} and thus
     * will be marked for rollback automatically.
     * See {@link com.dradenor.suite.kernel.exception.translator.impl.TransactionalExceptionsTranslatorAspect}.
     *
     * @param basicEntity - domainObject for unMark deleted operation.
     */
    @Override
    @Transactional
    public void markUnDeleted(BE basicEntity) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        if (basicEntity.isNew()) {
            throw new IllegalArgumentException("basicEntity object is new.");
        }

        // The flag is written before the permission check; if the check fails, the thrown
        // exception must roll the transaction back for the update to be undone.
        basicEntity.setDeleteFlag(false);
        getDAO().update(basicEntity);

        logger.info("Domain object has been marked as undeleted");

        // Restoring requires VIEWDELETED on the current user, not DELETE as marking does.
        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWDELETED, basicEntity.toIdClassPair()))
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(new SimpleSubstitutor(
                            CurrentUser.get().getLogin(),
                            PermissionLevel.VIEWDELETED,
                            permissionsMetadataService
                                    .findObjectType(basicEntity.getClass(), CurrentUser.get().isExternal()).getName())));

        // The follow-up request is restored together with its business object so its participants
        // see it again.
        followUpMark(basicEntity, false);

        // Listeners learn of the restore only after the flag, permission and follow-up steps have
        // all succeeded.
        eventBus.publishEvent(new BasicEntityUndeleteEvent(basicEntity.toIdClassPair()));
    }

    /**
     * Delete basicEntity from persistence.<p>
     *
     * @param basicEntity - basicEntity for delete.
     */
    protected void processDelete(BE basicEntity) {
        // These checks repeat the ones in delete because subclasses may call this method directly.
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        if (basicEntity.isNew()) {
            throw new IllegalArgumentException("basicEntity object is new.");
        }

        //LockMode.UPGRADE - select for update - to prevent deletion while someone else try to create reference via security.
        getDAO().lock(basicEntity, LockMode.UPGRADE);

        //Publish a delete event for each referencing object that doesn't prohibit deletion.
        Collection<? extends IDomainObject> objectsForDelete = dependencyManager.getReferencingObjects(basicEntity, false);
        // Each referencing object gets its own event routed by its unwrapped class, so a proxy's
        // class is never used to pick the destination; the payload is the referencing object's
        // id/class pair.
        for (IDomainObject refKeeper : objectsForDelete) {
            logger.info("Referencing domain object of '{}' class with Id={} is found.",
                    refKeeper.getClass(), refKeeper.getId());
            eventBus.publishEvent(new DomainObjectDeleteEvent(
                    RoutingRulesUtil.getDestinationForDomainObjectEvent(
                            DomainObjectUtil.unwrap(refKeeper).getClass()),
                    refKeeper.toIdClassPair()));
        }

        //if it's workFlowEntity - delete only objects that don't have an workflow
        if (basicEntity instanceof IWorkflowObject)
            throw new WorkflowDeletingException("workflowException.delete.object");

        // Reached only for non-workflow entities: workflow objects throw above, after the
        // reference events have already been published.
        super.delete(basicEntity);
        // The follow-up request is removed after the entity itself, and only for types
        // implementing IFollowupRequestNewParticipants.
        followUpDelete(basicEntity);
    }

    /**
     * Should return true if this domainObject cannot be deleted and it is mark as deleted
     *
     * @param basicEntity - instance to be checked for deletion
     * @return true if object has to be marked as deleted, false - other wise.
     * @see #processMarkDeleted(BasicEntity)
     */
    protected boolean isMarkDelete(BE basicEntity) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        // The true argument asks only about references that prohibit deletion; processDelete
        // passes false to collect the rest.
        return dependencyManager.isReferenced(basicEntity, true);
    }

    /**
     * Marks domainObject as deleted.<p>
     * This will be performed if domainObject should be marked as deleted, but not really deleted.<p>
     * All history of this object (it's logs) should not be deleted, to allow participants see it.<p>
     *
     * @param basicEntity - basicEntity for mark.
     */
    protected void processMarkDeleted(BE basicEntity) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        if (basicEntity.isNew()) {
            throw new IllegalArgumentException("basicEntity object is new.");
        }

        // As with undelete, the flag is updated before the permission check, so a denied user
        // relies on rollback to leave the entity unflagged.
        basicEntity.setDeleteFlag(true);
        getDAO().update(basicEntity);
        logger.info("Domain object is marked as deleted");

        if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.DELETE, basicEntity.toIdClassPair()))
            throw new PermissionDeniedDataAccessException(new TranslatableLabel("exception.business.permissionDenied")
                    .setSubstitutor(new SimpleSubstitutor(
                            CurrentUser.get().getLogin(),
                            PermissionLevel.DELETE,
                            permissionsMetadataService
                                    .findObjectType(basicEntity.getClass(), CurrentUser.get().isExternal()).getName())));

        // Marking keeps the entity's history; the follow-up request is flagged rather than removed
        // so participants can still see it.
        followUpMark(basicEntity, true);

        eventBus.publishEvent(new BasicEntityMarkDeletedEvent(basicEntity.toIdClassPair()));

        // Pending notification events for the entity are dropped last, after the mark-deleted
        // event has been published.
        notificationEventProcessor.deleteEventsForDomainObject(basicEntity);
    }

    /**
     * Physically delete {@link FollowupRequest} if it exists.
     *
     * @param basicEntity - basicEntity for delete
     */
    @Transactional
    private void followUpDelete(BE basicEntity) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }
        if (basicEntity instanceof IFollowupRequestNewParticipants) {
            FollowupRequest followupRequest =
                    followupRequestService.findByBusinessObjectId(basicEntity.getId());
            if (followupRequest != null) {
                logger.info("Followup request ('{}') has been found, it will be deleted", followupRequest.getId());
                // The request is physically removed here, unlike followUpMark which only flips its
                // flag.
                DAOImpl.createDAO(FollowupRequest.class).delete(followupRequest);
                logger.info("Followup request has been marked as deleted");
            } else {
                logger.info("No followup requests");
            }
        }
    }

    /**
     * Marks {@link FollowupRequest} as deleted/undeleted if it exists.
     *
     * @param basicEntity  - basicEntity for mark
     * @param markDeleted - true, if do mark as deleted, false - instead
     */
    @Transactional
    private void followUpMark(BE basicEntity, boolean markDeleted) {
        if (basicEntity == null) {
            throw new IllegalArgumentException("basicEntity arg is null.");
        }

        // Used only to word the log messages.
        String markState = markDeleted ? "deleted" : "undeleted";

        if (basicEntity instanceof IFollowupRequestNewParticipants) {
            FollowupRequest followupRequest =
                    followupRequestService.findByBusinessObjectId(basicEntity.getId());
            if (followupRequest != null) {
                logger.info("Followup request ('{}') has  been found,"
                        + " it will be marked as {}", followupRequest.getId(), markState);
                followupRequest.setDeleteFlag(markDeleted);
                DAOImpl.createDAO(FollowupRequest.class).update(followupRequest);
                logger.info("Followup request has been marked as {}", markState);
            } else {
                logger.info("No followup requests");
            }
        }
    }
}
