/*
 * Runs the Initiate workflow step for a measure. openTask stores the task and measure, and may
 * start the task. Draft saves check dates, save, then process calculated fields and notifications.
 * finishInitiateMeasure validates the measure and marks it STARTED. It then saves it, completes
 * the stored workflow task, and swaps the planned-start reminders for a started message to
 * participants. Before that finishing save, the measure and its linked types, scopes and projects
 * are passed to the loaders' reassociate calls.
 */
package com.dradenor.suite.modules.meacontrolling.services.impl.taskservices;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureScheduledNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.services.MctDateValidationUtil;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctMeasureLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.MctProjectLoaderImpl;
import com.dradenor.suite.modules.meacontrolling.services.validators.MctMeasureBusinessValidator;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Works on MctMeasure; workflowTask, domainObject, the loaders, mctTypeService and
 * notificationEventProcessor are inherited from the abstract parent.
 */
public class MctMeasureInitiateServiceImpl extends MctMeasureAbstractTaskServiceImpl<MctMeasure> {

    @Autowired
    FollowupRequestActionService followupRequestActionService;

    @Resource(name = "permissionService")
    protected PermissionService permissionService;
    /**
     * Supplies every check in validationBeforeFinishInitiate, so finishing fails without it; it is
     * injected through the required setter.
     */
    private MctMeasureBusinessValidator mctMeasureValidator;
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private IParticipantStoreStatefulService participantStoreStatefullService;

    @Required
    public void setMctMeasureValidator(
            MctMeasureBusinessValidator mctMeasureValidator) {
        this.mctMeasureValidator = mctMeasureValidator;
    }

    @Override
    @Transactional
    protected void saveOrUpdate(DomainObject domainObject) {
        // Only a new object gets its follow-up request saved, and that save happens before the
        // inherited save.
        if (domainObject.isNew()) {
            saveAttachedFollowupRequest(domainObject);
        }
        super.saveOrUpdate(domainObject);
    }

    @Override
    public void openTask(IWorkflowTask workflowTask, MctMeasure domainObject) {
        // Later calls read these fields, not parameters: draftSaveInternal uses domainObject, and
        // finishInitiateMeasure uses workflowTask.
        this.workflowTask = workflowTask;
        this.domainObject = domainObject;

        // With a null task, the measure is still held but no task is started.
        if (workflowTask != null) {
            startTask(workflowTask);
        }
    }

    @Override
    public void initTaskForTransientObject(MctMeasure domainObject) {
        super.initTaskForTransientObject(domainObject);
    }

    @Override
    @Transactional(readOnly = true)
    public void reassociateTaskGraph() {
        ((MctMeasureLoaderImpl) mctMeasureLoader).reassociate(getDomainObject());

        // Each linked type is reassociated only when its owner is set; maturity level and main
        // focus pass their own type rather than themselves.
        if (getDomainObject().getType() != null) {
            mctTypeService.reassociate(getDomainObject().getType());
        }

        if (getDomainObject().getMaturityLevel() != null) {
            mctTypeService
                    .reassociate(getDomainObject().getMaturityLevel().getType());
        }

        if (getDomainObject().getMainFocus() != null) {
            mctTypeService
                    .reassociate(getDomainObject().getMainFocus().getType());
        }

        ((MctMeasureLoaderImpl) mctMeasureLoader).loadMctMeasureScopes(getDomainObject());
        // Both the current and the old project are reassociated when present, so a measure moved
        // between projects keeps both loaded.
        if (getDomainObject().getProject() != null) {
            ((MctProjectLoaderImpl) mctProjectLoader)
                    .reassociate(getDomainObject().getProject());
        }

        if (getDomainObject().getOldProject() != null) {
            ((MctProjectLoaderImpl) mctProjectLoader)
                    .reassociate(getDomainObject().getOldProject());
        }
    }

    @Override
    @Transactional
    public List<String> draftSaveInternal() {
        // Dates are checked before the inherited save, and the calculated fields and notifications
        // are processed only after it returns; the inherited error list is passed through
        // unchanged.
        MctDateValidationUtil.checkMeasureDates(domainObject);
        List<String> errors = super.draftSaveInternal();
        processCalculateFields(domainObject);
        processNotifications();
        return errors;
    }

    @Transactional
    public List<String> finishInitiateMeasure(MctMeasure aMeasure) {
        // Mandatory-field and date checks come before reassociation and the status change, so a
        // failing check leaves the status as it was.
        validationBeforeFinishInitiate(aMeasure);

        validateDates(aMeasure);

        reassociateTaskGraph();
        // Set before saveOrUpdate so that STARTED is the state that gets saved.
        aMeasure.setStatus(MctMeasureStatus.STARTED);

        saveOrUpdate(aMeasure);

        // Uses the task stored by openTask, so openTask must run first on this instance.
        finishTask(workflowTask, null);
        processCalculateFields(aMeasure);
        updateMeasureDueDates(getWorkflowFacadeService(), aMeasure);

        // the measure has started, so the planned-start reminders are no longer needed
        MctMeasureScheduledNotificationEvent eventPlannedStartComingUp = new MctMeasureScheduledNotificationEvent();
        // The two reminder events carry the held domainObject, while the started event below
        // carries aMeasure; they target the same measure when the caller passes the measure it
        // opened.
        eventPlannedStartComingUp.setDomainObject(domainObject);
        eventPlannedStartComingUp.setName("Action_planned_start_date_coming_up");
        MctMeasureScheduledNotificationEvent eventPlannedStartOverdue = new MctMeasureScheduledNotificationEvent();
        eventPlannedStartOverdue.setDomainObject(domainObject);
        eventPlannedStartOverdue.setName("Action_planned_start_date_overdue");
        notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartComingUp);
        notificationEventProcessor.unRegisterScheduledEvent(eventPlannedStartOverdue);

        MctMeasureNotificationEvent event = new MctMeasureNotificationEvent();
        event.setMeasure(aMeasure);
        event.setName("Action_started_to_action_participants");
        notificationEventProcessor.process(event);

        // Always empty; problems surface as exceptions from the validators instead of as listed
        // messages.
        return Collections.emptyList();
    }

    private void validateDates(MctMeasure aMeasure) {
        MctDateValidationUtil.checkMeasureDates(aMeasure);
        // Each activity's planned dates are checked against the measure, and its actual dates on
        // their own; with no activities, only the measure dates are checked.
        for (MctActivity unit: aMeasure.getActivities()) {
            MctDateValidationUtil.checkActivityPlannedDates(unit, aMeasure);
            MctDateValidationUtil.checkActivityActualDates(unit);
        }
    }

    public String getTaskName() {
        return "Initiate";
    }

    private void saveAttachedFollowupRequest(DomainObject domainObject) {
        followupRequestActionService.saveAttachedFollowupRequest(domainObject);
    }

    public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
        return participantStoreStatefullService;
    }

    @Required
    public void setParticipantStoreStatefullService(
            IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }

    private void validationBeforeFinishInitiate(MctMeasure aMeasure) {
        // Each result throws at once when invalid, so only the first failure is reported, in this
        // order: mandatory fields, deleted references, then multiplicity per type.
        mctMeasureValidator.validateMandatoryTitle(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateMandatoryCode(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateMandatoryRoles(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateMandatoryType(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateMandatoryTemplate(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateDeletedParticipants(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateDeletedOrganizations(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateDeletedCategories(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateDeletedRegions(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateDeletedSuppliers(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateOrganizationsMultiplicityByType(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateCategoriesMultiplicityByType(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateRegionsMultiplicityByType(aMeasure).throwExceptionIfInvalid();
        mctMeasureValidator.validateSuppliersMultiplicityByType(aMeasure).throwExceptionIfInvalid();
    }
}
