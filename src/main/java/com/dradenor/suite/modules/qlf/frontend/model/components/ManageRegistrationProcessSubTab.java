/*
 * Builds the manage sub tab for a registration process on top of the generic workflow process sub
 * tab. The process diagram is rendered on demand by the status-dependent diagram bean in the
 * qlf-module language. The status field is created hidden. The process option tasks from the
 * workflow facade are narrowed to the shared abortTasks names while the registration is pending.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.diagram.StatusDependentWorkflowDiagram;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.ManageProcessSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Handles manage tab for Registration class.
 *
 *
 */
public class ManageRegistrationProcessSubTab extends ManageProcessSubTab<Registration> {

    /**
     * Task names that stay as options while a registration is PENDING; they are matched exactly
     * against IProcessOptionWorkflowTask.getTaskName().
     */
    static final Collection<String> abortTasks = new HashSet<>(Arrays.asList("Abort_Quick_Registration",
            "Abort_Registration", "Abort_Invited_Registration",
            "Abort_Quick_Registration_Third_Party",
            "Abort_Invited_Registration_Third_Party",
            "Abort_Registration_Third_Party"));

    /** Diagram which changes base on current status. */
    @Autowired
    @Qualifier("statusDependentWorkflowDiagram")
    private StatusDependentWorkflowDiagram statusDependentWorkflowDiagram;

    /** {@inheritDoc} */
    @Override
    public IImage getProcessDiagram() {
        // The anonymous image does no work up front: each getInputStream call renders the diagram
        // again for the object and language current at that moment.
        return new IDynamicImage() {
            @Override
            public InputStream getInputStream() {
                return statusDependentWorkflowDiagram.create((IWorkflowObject) getObject(), LanguageUtil.getInstance().getCurrentLanguage("qlf-module").getCode());
            }
        };
    }

    @Override
    protected CStatusField createStatusControl() {
        CStatusField<InquiryStatus> statusControl = new CStatusFieldImpl();
        // The state is fixed to INVISIBLE, so the status field is created but not shown.
        statusControl.setStateFixed(CControl.ControlState.INVISIBLE);
        return statusControl;
    }

    /** {@inheritDoc} */
    protected Collection<IProcessOptionWorkflowTask> getProcessOptionTasks(IWorkflowFacadeService workflowFacadeService) {

        Collection<IProcessOptionWorkflowTask> optionTasks = workflowFacadeService.getProcessOptionTasks(getFormPanel().getObject().toIdClassPair());
        Collection<IProcessOptionWorkflowTask> optionResultTasks = new HashSet<IProcessOptionWorkflowTask>();

        // Example: a PENDING registration offered Abort_Registration and one other task gets only
        // Abort_Registration back, and any other status returns the facade's collection unchanged.
        // The filtered result is a HashSet, so it keeps no order from the facade's collection.
        if (getObject().getStatus().equals(InquiryStatus.PENDING)) {
            for (final IProcessOptionWorkflowTask task : optionTasks) {
                if (abortTasks.contains(task.getTaskName())) {
                    optionResultTasks.add(task);
                }
            }
            return optionResultTasks;
        }

        return optionTasks;
    }

}
