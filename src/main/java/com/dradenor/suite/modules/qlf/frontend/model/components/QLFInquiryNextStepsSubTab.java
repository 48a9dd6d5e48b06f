/*
 * Supplies the "Next Steps" subtab for inquiry views, built on the generic workflow next-steps
 * subtab. The tab stays locked from opening until it is activated or selected. It hides follow-up
 * tasks while the inquiry is pending. Its cancel command closes the form panel, and when that
 * panel is the request-assessment wizard the close runs under the responsible participant's login.
 * The subtab's object is cast to inquiry types, so it must be an AbstractInquiry, and an
 * Assessment in the wizard case.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.OpenWorkflowProcessor;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardRequestAssessmentFormPanel;
import com.dradenor.suite.modules.qlf.frontend.util.participants.InquiryParticipantsStatelessAccessor;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextStepsSubTab;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * The "Next Steps" subtab for inquiry views.
 */
public class QLFInquiryNextStepsSubTab<T extends IWorkflowObject> extends WorkflowNextStepsSubTab<T> {

    @Autowired
    @Qualifier("authenticationRunner")
    AuthenticationRunner authenticationRunner;
    @Autowired
    InquiryParticipantsStatelessAccessor participantStatelessAccessor;

    /**
     * The subtab is locked while opening and unlocked again on activation or selection.
     */

    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
        // Locking after the superclass has opened means the tab always ends the open step locked,
        // whatever super.onOpen did with the lock.
        setLocked(true);
    }

    @Override
    public void onActivate() {
        // Unlocking before delegating lets the superclass activation run on a tab that is already
        // unlocked.
        setLocked(false);
        super.onActivate();
    }

    @Override
    public void onSelect() {
        // Same order as in onActivate: unlock first, then let the superclass handle the selection.
        setLocked(false);
        super.onSelect();
    }

    protected OpenWorkflowProcessor createOpenWorkflowProcessor(IMMainFrame mainFrame) {
        return getFormPanel().getProcessorFactory().createSpecialForLenaOpenWorkflowProcessorImpl(getFormPanel().getMainFrame());
    }

    @Override
    protected Collection<IFollowUpWorkflowTask> getNextTasks() {
        // A pending inquiry offers no follow-up tasks. For example, a PENDING status yields an
        // empty list, and any other status yields the superclass tasks.
        if (((AbstractInquiry) getObject()).getStatus().equals(InquiryStatus.PENDING)) {
            return Collections.emptyList();
        }
        return super.getNextTasks();
    }

    protected ICommand getCancelButtonCommand() {
        return new ICommand() {
            @Override
            public void execute() {
                // The panel is captured in a final local so the nested command below can use it.
                final IDomainObjectFormPanel formPanel = getFormPanel();
                if (QLFInquiryNextStepsSubTab.this.getFormPanel() instanceof WizardRequestAssessmentFormPanel) {
                    // Inside the request-assessment wizard, the close runs through the
                    // authentication runner as the login of the assessment's responsible
                    // participant, which is looked up by the participants accessor.
                    authenticationRunner.runAs(new ICommand() {
                        @Override
                        public void execute() {
                            formPanel.getProcessorFactory().createCloseProcessor().process(formPanel, formPanel, false);
                        }
                    }, participantStatelessAccessor.getResponsible((Assessment) getObject()).getLogin());
                } else {
                    // Outside the wizard, the close runs directly in the current security context.
                    formPanel.getProcessorFactory().createCloseProcessor().process(formPanel, formPanel, false);
                }
            }
        };
    }

    /**
     * Maps the subtab's object to the bean name of its manage form panel: registrations and
     * assessments each get their own, and any other type gives null.
     */
    public String getProcessViewBeanName() {
        if (getObject() instanceof Registration) {
            return "qlfManageRegistrationFormPanel";
        } else if (getObject() instanceof Assessment) {
            return "qlfManageAssessmentFormPanel";
        }
        return null;
    }

}
