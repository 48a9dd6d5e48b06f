/*
 * Abstract base for QLF multi-step inquiry workflows, working on the domain object held by
 * AbstractMultiStepTaskService. It finds the workflow definition whose identity equals the
 * inquiry's workflow id. It offers steps that re-resolve status, publish status changes, run
 * business validators, calculate the score and schedule hard-fact generation for released
 * inquiries. onAfterFinish handles the end of a step: for a finished or in-clearing inquiry it
 * attempts auto-release when the inquiry requests it, and otherwise sends release-related
 * notifications.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractMultiStepTaskService;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.hardfact.services.impl.HardFactGenerationBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.calculations.ResultCalculationService;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.hardfact.generator.HardFactGenerationParameter;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.InquiryStatusResolver;
import com.dradenor.suite.modules.qlf.services.validators.BusinessCheckersFactory;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base business service for all multi tasks workflows. Adds functionality
 * required by QLF module.
 */
public abstract class QLFBaseMultiTaskService<Inquiry extends BaseInquiry>
    extends AbstractMultiStepTaskService<Inquiry> {

    /**
     * Set through the setter below, unlike the annotated collaborators; calculateScore calls it
     * directly.
     */
    ResultCalculationService resultCalculationService;

    AutoReleaseService autoReleaseService;

    public ResultCalculationService getResultCalculationService() {
        return resultCalculationService;
    }

    public void setResultCalculationService(ResultCalculationService resultCalculationService) {
        this.resultCalculationService = resultCalculationService;
    }

    @Resource(name = "qlfNotificationService")
    public QLFNotificationService qlfNotificationService;

    @Resource(name = "qlfPeriodicTemplateService")
    PeriodicTemplateServiceImpl periodicTemplateService;

    /**
     * Maps an exact inquiry class to its release-invitation event. Lookup uses getClass, so a
     * class without an entry yields null and no invitation is sent.
     */
    Map<Class,String> releaseInvitationEventsMap = new HashMap<Class, String>() {{
        put(Assessment.class, "Assessment_ready_for_releasing");
        put(Registration.class, "Registration_available_for_clearing");
    }};

    @Autowired
    BusinessCheckersFactory businessCheckersFactory;

    /**
     * Required qualified bean; notifyStatusChanged calls it without a null check.
     */
    @Autowired()
    @Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;

    protected QLFBaseMultiTaskService() {
    }

    protected QLFBaseMultiTaskService(Class<Inquiry> domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Result status resolver.
     */
    @Autowired
    protected InquiryStatusResolver statusResolver;

    @Autowired
    HardFactGenerationBackgroundSchedulerServiceImpl hardFactGenerationBackgroundSchedulerService;


    /**
     * Returns the definition, among those available for the workflow object's class, whose
     * identity equals the current inquiry's workflow id. If none matches it throws
     * StateBusinessException.
     */
    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(
            IWorkflowObject workflowObject) {
        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        Collection<IBusinessProcessDefinition> bpdSet
                = workflowFacadeService.getAvailableProcessDefinitions(workflowObject.getClass());
        for (IBusinessProcessDefinition businessProcessDefinition : bpdSet) {
            Inquiry inquiry = getDomainObject();
            if (inquiry.getWorkflowId().equals(businessProcessDefinition.getIdentity())) {
                return businessProcessDefinition;
            }
        }
        throw new StateBusinessException(new TranslatableLabel("businessProcessDefinition.notFound"));
    }

    protected void notifyStatusChanged() {
        jmsEventPropagator.send(getDomainObject(), "QLF_INQUIRY_STATUS_CHANGED");
    }

    /**
     * Stores the status resolved for the current task name and returns true only if it differs
     * from the previous one. The previous status must be non-null, since equals is called on it.
     */
    protected boolean changeStatus() {
        InquiryStatus oldStatus = ((BaseInquiry) getDomainObject()).getStatus();
        ((BaseInquiry) getDomainObject()).setStatus(statusResolver.resolveStatus((IInquiry) getDomainObject(), getTaskName()));
        return !oldStatus.equals(((BaseInquiry) getDomainObject()).getStatus());
    }

    /** Validate all business checkers. */
    public void validate() {
        // The factory chooses the validator for this service instance; whatever that validator
        // throws propagates to the caller.
        businessCheckersFactory.getBusinessValidator(this).validate();
    }

    /**
     * Hard facts of a released inquiry are generated by a background job.
     */
    @Transactional
    public void generateHardFacts() {
        // Only RELEASED inquiries are scheduled. The job runs as system with the inquiry's
        // id-class pair and a null second parameter.
        if (InquiryStatus.RELEASED.equals(getDomainObject().getStatus())) {
            hardFactGenerationBackgroundSchedulerService.runBackgroundActionScheduledTaskAsSystem(
                    "qlfHardFactGenerationJob", new HardFactGenerationParameter(getDomainObject().toIdClassPair(), null));
        }
    }

    /**
     * The periodic series the inquiry belongs to, if any.
     */
    protected Optional<PeriodicAssessmentTemplate> getSeries() {
        return getDomainObject().getSeries();
    }

    @Transactional
    public void calculateScore() {
        resultCalculationService.calculateScore((IInquiry) getDomainObject());
    }

    /**
     * Example: a FINISHED inquiry that should auto-release is passed to autoReleaseService. If it
     * is still not RELEASED, an Assessment gets the auto-release-not-possible notice and any
     * inquiry then gets the release invitation. Statuses other than FINISHED and IN_CLEARING
     * trigger nothing.
     */
    protected void onAfterFinish() {
        if (isInquiryReadyForRelease()) {
            if (((BaseInquiry) getDomainObject()).shouldAutoRelease()) {
                autoReleaseService.autoReleaseInquiry((IAbstractInquiry) getDomainObject());
                if (!InquiryStatus.RELEASED.equals(((BaseInquiry) getDomainObject()).getStatus())) {
                    processNotPossibleToAutoReleaseNotifications(getDomainObject());
                }
            }

            // The status is read again after the auto-release attempt, so an inquiry that was
            // released there gets no invitation.
            if (!InquiryStatus.RELEASED.equals(((BaseInquiry) getDomainObject()).getStatus())) {
                processInviteForReleaseNotifications(getDomainObject());
            }
        }
    }

    private boolean isInquiryReadyForRelease() {
        if (InquiryStatus.FINISHED.equals(((BaseInquiry) getDomainObject()).getStatus()) ||
                InquiryStatus.IN_CLEARING.equals(((BaseInquiry) getDomainObject()).getStatus())) {
            return true;
        }
        return false;
    }

    private void processInviteForReleaseNotifications(Inquiry inquiry) {
        // Inquiries that the series created by renewal get the renewal invitation whatever their
        // class. Other inquiries fall back to the class map.
        if (periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(inquiry)) {
            qlfNotificationService.notify("Assessment_release_invitation_date_renewal", inquiry);
        } else {
            String notificationEventName = releaseInvitationEventsMap.get(inquiry.getClass());
            if (!Strings.isNullOrEmpty(notificationEventName)) {
                qlfNotificationService.notify(notificationEventName, inquiry);
            }
        }
    }

    private void processNotPossibleToAutoReleaseNotifications(Inquiry inquiry) {
        //Currently we support this event only for assessment.
        if (inquiry instanceof Assessment) {
            qlfNotificationService.notify("Assessment_autorelease_not_possible", inquiry);
        }
    }
}
