package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.prefiller.ParticipantsPrefiller;
import com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Assessment initiation service that runs draft save and final initiation as the system user and
 * keeps the workflow task deadlines in step with the deadlines set on this service.
 */
public class RequestAssessmentServiceImpl extends InitiateAssessmentServiceImpl<Assessment> {

    List<ITaskDeadLine> deadLines;
    @Autowired
    SeriaAttributeUtil seriaAttributeUtil;
    @Autowired
    AuthenticationRunner authenticationRunner;
    @Autowired
    ParticipantsPrefiller participantsPrefiller;
    protected Boolean isAdhocAllowed = null;
    Logger logger = Log.getLogger(RequestAssessmentServiceImpl.class);

    /**
     * A null list makes saveDeadLines leave the stored deadlines untouched.
     */
    public void setDeadlines(List<ITaskDeadLine> deadLines) {
        this.deadLines = deadLines;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> draftSaveInternal() {
        // The whole draft save runs as one system command, so the ad-hoc check below throws before
        // anything is committed.
        authenticationRunner.runAsSystem(new ICommand() {
            @Transactional
            @Override
            public void execute() {
                // before saving draft explicit check whether it's allowed to save new ad-hoc assessment
                if (getDomainObject().isNew() && !getIsAdhocAllowed()) {
                    throw new ValidationBusinessException(new TranslatableLabel("seria.adhoc.new.assessment.failed"));
                }

                // Participants are committed before the parent draft save, so that save sees the
                // current participants.
                getParticipantsAccessor().draftCommit();

                RequestAssessmentServiceImpl.super.draftSaveInternal();

                // Runs after the parent save. It reads the stored deadlines by the domain object's
                // id-class pair.
                saveDeadLines();

                // suspend initiated workflow task and replace responsible user if auto start mechanism disabled
                if (!getDomainObject().getSeria().isEnableAutoStart()) {
                    suspendAndReplaceResponsible();
                }
            }
        });

        // Always returns an empty list.
        return new ArrayList<>();
    }

    /**
     * Recomputes and overwrites isAdhocAllowed on every call. Only the source of the first
     * dependency record is checked, and it must be a PeriodicAssessmentTemplate or the cast
     * throws. A template with no attributes leaves the result true, and a single non-released
     * inquiry makes it false.
     */
    @Transactional(readOnly = true)
    private boolean getIsAdhocAllowed() {
        // per default ad hoc is always allowed
        isAdhocAllowed = true;

        // ad hoc is not allowed as soon as the seria has an instance assessment
        // of the same periodic assessment template that is not released
        if (getDomainObject().getSourceDependencyRecords() != null && !getDomainObject().getSourceDependencyRecords().isEmpty()) {
            PeriodicAssessmentTemplate template = (PeriodicAssessmentTemplate) getDomainObject().getSourceDependencyRecords().iterator().next().getSource();
            Collection<SeriaAttribute> seriaAttributes = seriaAttributeUtil.getTemplateAttributes(template);

            for (SeriaAttribute attribute : seriaAttributes) {
                if (attribute.getInquiry().getStatus().equals(InquiryStatus.RELEASED)) {
                    continue;
                }

                isAdhocAllowed = false;
                break;
            }
        }
        return isAdhocAllowed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finishInitiation() {
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            @Transactional
            public void execute() {
                // Only ValidationBusinessException is caught. Any other exception propagates out
                // of the system command. A caught validation failure is not rethrown: initiation
                // ends quietly after the task is suspended, and the message is logged at info
                // level.
                try {
                    getParticipantsAccessor().commit();

                    RequestAssessmentServiceImpl.super.finishInitiation();
                } catch (ValidationBusinessException ex) {
                    // only ValidationBusinessException is handled:
                    // in case of failure on final commit of initiated assessment validation
                    // suspend workflow task and replace it's responsible user according to template assignments
                    suspendAndReplaceResponsible();

                    // notify if auto start mechanism enabled
                    if (getDomainObject().getSeria().isEnableAutoStart()) {
                        // send notification about failed auto initiation
                        qlfNotificationService.notify("Auto_Start_Assessment_Failed", (IInquiry) getDomainObject());
                    }

                    logger.info(ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * Suspends assessment workflow task and replaces its assignment according to template
     */
    private void suspendAndReplaceResponsible() {
        suspendAndUnlockTask();

        // update responsible user from associated template
        participantsPrefiller.prefillResponsibleFromTemplate(getDomainObject(), getParticipantsAccessor());
    }

    private void saveDeadLines() {

        IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
        List<ITaskDeadLine> existingDeadlines = workflowFacadeService.getDeadLines(getDomainObject().toIdClassPair());
        
        //update existing deadlines with the deadlines set on this service
        if (deadLines != null) { 
            // Only existing deadlines whose task name matches are changed. A task name present
            // only in deadLines is never added. If several entries share a task name, the last one
            // in the list wins.
            for (ITaskDeadLine existingDeadLine : existingDeadlines) {
                for (ITaskDeadLine deadLine : deadLines) {
                    if (existingDeadLine.getTaskName().equals(deadLine.getTaskName())) {
                        existingDeadLine.setDeadLine(deadLine.getDeadLine());
                    }
                }
            }
            // The full existing list is written back, even when nothing matched.
            workflowFacadeService.saveDeadLines(getDomainObject().toIdClassPair(), existingDeadlines);
        }

    }
}
