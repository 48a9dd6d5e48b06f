/*
 * Runs the workflow step in which a measure activity is carried out. It reattaches the activity
 * and its related measure, types, participants and project to the persistence layer, then saves
 * drafts that mark the activity in progress. executeActivity closes the step. reassociateTaskGraph
 * chooses between a light reattach and a full refresh, depending on whether the measure was
 * changed concurrently. executeActivity validates dates and the result, sets the status to
 * finished and ends the workflow task. It then withdraws the activity's scheduled planned-end
 * reminders and sends a finished-task notification.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.process.MctNotificationService;
import com.dradenor.suite.modules.meacontrolling.services.GraphReassociator;
import com.dradenor.suite.modules.meacontrolling.services.MctActivityUtil;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.MctTypeService;
import com.dradenor.suite.modules.meacontrolling.services.exception.MctActivityDateValidationException;
import com.dradenor.suite.modules.meacontrolling.services.impl.MctMeasureService;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctActivityLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctActivityValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class MctActivityExecuteServiceImpl extends AbstractMultiStepTaskService<MctActivity> implements GraphReassociator {

    /**
     * Loaders are injected by entity type and cast below to their concrete loader classes to reach
     * reassociate and the load methods, so an injected loader of another class fails with
     * ClassCastException.
     */
    @Operator(MctMeasure.class)
    protected Loader mctMeasureLoader;
    @Operator(MctActivity.class)
    protected Loader mctActivityLoader;
    @Operator(MctProject.class)
    protected Loader mctProjectLoader;
    @Resource(name = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;
    @Autowired
    protected MctMeasureService mctMeasureService;
    @Autowired
    protected MctTypeService mctTypeService;
    @Autowired
    protected MctNotificationService notificationService;
    @Autowired
    IDelayedDocumentManagementFacadeService documentManagementFacadeService;
    @Autowired
    protected MctActivityValidator mctActivityValidator;

    protected MctActivityExecuteServiceImpl() {
    }

    public MctActivityExecuteServiceImpl(
            Class<MctActivity> domainObjectClass
    ) {
        super(domainObjectClass);
    }

    /**
     * Reattaches the complete graph. This covers the activity, its measure, and the types reached
     * through the measure, its maturity level and its main focus. It also covers the measure
     * scopes, every activity of the measure with its participants, and the project with its
     * scopes. When the measure is null, only the activity itself is reattached.
     */
    @Override
    @Transactional(readOnly = true)
    @SuppressWarnings("Duplicates")
    public void reassociateGraph() {
        ((MctActivityLoaderImpl) mctActivityLoader).reassociate(getDomainObject());
        if (getDomainObject().getMeasure() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject().getMeasure());
        }
        // Each type step checks the measure and the specific reference for null, so an activity
        // whose measure lacks a type, maturity level or focus still loads.
        if (getDomainObject().getMeasure() != null && getDomainObject().getMeasure().getType() != null) {
            mctTypeService.reassociate(getDomainObject().getMeasure().getType());
        }
        if (getDomainObject().getMeasure() != null && getDomainObject().getMeasure().getMaturityLevel() != null) {
            mctTypeService.reassociate(getDomainObject().getMeasure().getMaturityLevel().getType());
        }
        if (getDomainObject().getMeasure() != null && getDomainObject().getMeasure().getMainFocus() != null) {
            mctTypeService.reassociate(getDomainObject().getMeasure().getMainFocus().getType());
        }
        if (getDomainObject().getMeasure() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureScopes(getDomainObject().getMeasure());
        }
        if (getDomainObject().getMeasure() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureActivies(getDomainObject().getMeasure());
        }
        if (getDomainObject().getMeasure() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureActivies(getDomainObject().getMeasure());
            // Participants are loaded one activity at a time over the measure's activity list
            // loaded just above, and this list includes the current activity.
            for (MctActivity activity : getDomainObject().getMeasure().getActivities()) {
                ((MctActivityLoaderImpl) mctActivityLoader).loadMctActivityParticipants(activity);
            }
        }
        // Project reattach and project scope loading both require a measure and a project.
        // Otherwise they are skipped.
        if (getDomainObject().getMeasure() != null && getDomainObject().getMeasure().getProject() != null) {
            ((MctProjectLoaderImpl) mctProjectLoader).reassociate(getDomainObject().getMeasure().getProject());
        }
        if (getDomainObject().getMeasure() != null && getDomainObject().getMeasure().getProject() != null) {
            ((MctProjectLoaderImpl) mctProjectLoader).loadMctProjectScopes(getDomainObject().getMeasure().getProject());
        }
    }

    /**
     * If the measure service reports a concurrent update, the loader refreshes the measure with
     * participants and master data. Otherwise only the activity, the measure and the measure
     * scopes are reattached. A null measure is passed straight to isMeasureUpdatedConcurrently
     * here.
     */
    @Override
    public void reassociateTaskGraph() {
        if (mctMeasureService.isMeasureUpdatedConcurrently(getDomainObject().getMeasure())) {
            reassociateTaskGraphWithRefresh();
        } else {
            reassociateTaskGraphWithoutRefresh();
        }
    }

    /**
     * Light path that leaves participants, types and the project untouched. This is enough for
     * draft saving, which only reads the responsible and respondent data.
     */
    @Transactional(readOnly = true)
    private void reassociateTaskGraphWithoutRefresh() {
        ((MctActivityLoaderImpl) mctActivityLoader).reassociate(getDomainObject());
        if (getDomainObject().getMeasure() != null) {
            ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject().getMeasure());
            ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureScopes(getDomainObject().getMeasure());
        }
    }

    /**
     * Reattaches the activity first, so the loader's refresh of the measure, participants and
     * master data objects starts from an attached activity.
     */
    @Transactional
    private void reassociateTaskGraphWithRefresh() {
        ((MctActivityLoaderImpl) mctActivityLoader).reassociate(getDomainObject());
        ((MctActivityLoaderImpl) mctActivityLoader).refreshMeasureWithParticipantdsAndMDObjects(getDomainObject());
    }

    @Override
    public void openTask(com.dradenor.suite.kernel.workflow.IWorkflowTask task, com.dradenor.suite.modules.meacontrolling.domain.MctActivity domainObject) {
        super.openTask(task, domainObject);
    }

    @Override
    public void openTask(com.dradenor.suite.kernel.workflow.IWorkflowTask task, java.lang.Long domainObjectID) {
        super.openTask(task, domainObjectID);
    }

    /**
     * Reloads the graph, then collects responsibility errors from MctActivityUtil. Any error
     * blocks the save, and the messages are returned to the caller instead of thrown. On success,
     * an unset respondent defaults to the current user, and the status becomes IN_PROGRESS before
     * saving.
     */
    @Override
    @Transactional
    protected List<String> draftSaveInternal() {
        reassociateTaskGraph();
        List<String> errorMessages = new ArrayList<>();
        errorMessages.addAll(MctActivityUtil.checkResponsible(getDomainObject()));       
        if (errorMessages.isEmpty()) {
            ((MctActivityLoaderImpl) mctActivityLoader).reassociate(getDomainObject());
            if (getDomainObject().getRespondent() == null) {
                getDomainObject().setRespondent(CurrentUser.get());
            }
            getDomainObject().setStatus(MctActivityStatus.IN_PROGRESS);            
            saveOrUpdate(getDomainObject());
        }
        // Pending document changes are applied whether or not the save went through.
        documentManagementFacadeService.applyChanges();
        return errorMessages;
    }

    /**
     * Looks up the process definitions registered for MctMeasure, not for MctActivity, and returns
     * the first one the collection's iterator yields. An empty collection makes next() throw
     * NoSuchElementException.
     */
    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        @SuppressWarnings("unchecked")
        Collection<IBusinessProcessDefinition> bpdSet =
                    workflowFacadeService.getAvailableProcessDefinitions(MctMeasure.class);
        return bpdSet.iterator().next();
    }

    /**
     * The order of steps matters. The date checks, the required actual end date and the mandatory
     * result check all throw before any state change, so a rejected call leaves the status and the
     * workflow task as they were.
     */
    @Transactional
    public List<String> executeActivity() {
        MctDateValidationUtil.checkActivityActualEndDate(getDomainObject());
        MctDateValidationUtil.checkActivityActualDates(getDomainObject());
        // A missing actual end date is rejected here with a translatable label even after the date
        // utility checks have run.
        if (getDomainObject().getActualEndDate() == null){
            throw new MctActivityDateValidationException(new TranslatableLabel("mctActivity.validation.exception.required.actualEnddate"));
        }
        mctActivityValidator.validateMandatoryResult(getDomainObject()).throwExceptionIfInvalid();
        // Nothing is ever added to this list, so callers always get it empty, and failures reach
        // them only as exceptions.
        List<String> errorMessages = new ArrayList<>();
        getDomainObject().setStatus(MctActivityStatus.FINISHED);
        saveOrUpdate(getDomainObject());
        // The task is finished only after the FINISHED status is saved, and null is passed as the
        // second argument.
        finishTask(workflowTask, null);

        // These events are built from the same activity with the two planned-end event keys only
        // so they can be passed to unRegisterScheduledEvent. The coming-up and overdue reminders
        // no longer apply once the activity is finished.
        MctActivityScheduledNotificationEvent eventPlannedEndComingUp =
                new MctActivityScheduledNotificationEvent(getDomainObject(),
                        "Task_planned_end_date_coming_up");
        MctActivityScheduledNotificationEvent eventPlannedEndOverdue =
                new MctActivityScheduledNotificationEvent(getDomainObject(),
                        "Task_planned_end_date_overdue");

        notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndComingUp);
        notificationEventProcessor.unRegisterScheduledEvent(eventPlannedEndOverdue);
        // The notification goes out for the activity's measure and the activity under the
        // finished-to-action-responsible key, after the task has been closed.
        notificationService.createAndSendNotification(getDomainObject().getMeasure(),
                getDomainObject(), "Task_finished_to_action_responsible");

        return errorMessages;
    }

    /**
     * Fixed key identifying this workflow step.
     */
    public String getTaskName() {
        return "Execute_Activity";
    }

    public IDelayedDocumentManagementFacadeService getDocumentManagementFacadeService() {
        return documentManagementFacadeService;
    }
}
