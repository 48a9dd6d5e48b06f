/*
 * Adapts the generic process-management sub tab to assessments. It supplies a workflow diagram
 * drawn for the assessment's status, hides the status field, and drops the approval task from the
 * listed due dates. The diagram is built lazily, only when the image stream is read.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.diagram.StatusDependentWorkflowDiagram;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.ManageProcessSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ManageAssessmentProcessSubTab extends ManageProcessSubTab<Assessment>
{

    /**
     * Resolved by qualifier, so this particular named bean is injected.
     */
    @Autowired
    @Qualifier("statusDependentWorkflowDiagram")
    private StatusDependentWorkflowDiagram statusDependentWorkflowDiagram;

    @Override
    public IImage getProcessDiagram()
    {
        return new IDynamicImage()
        {

            @Override
            public InputStream getInputStream()
            {
                // Drawn for the current object in the current language of the qlf-module each time
                // the stream is requested, so it reflects the status at that moment.
                return statusDependentWorkflowDiagram.create((IWorkflowObject) getObject(),
                                LanguageUtil.getInstance().getCurrentLanguage("qlf-module").getCode());
            }
        };
    }

    @Override
    protected CStatusField<InquiryStatus> createStatusControl()
    {
        final CStatusField<InquiryStatus> statusControl = new CStatusFieldImpl<>();
        // The fixed state keeps the status control invisible in every box mode.
        statusControl.setStateFixed(CControl.ControlState.INVISIBLE);

        return statusControl;
    }

    /**
     * Removes the task "Approve_Assessment"
     */
    @Override
    protected List<ITaskDeadLine> sortTaskDueDates(List<ITaskDeadLine> taskDueDates)
    {
        // No reordering happens here. The result is a new list in the input order, with only
        // entries whose task name equals Approve_Assessment exactly removed. Example: [Review,
        // Approve_Assessment, Close] becomes [Review, Close].
        final List<ITaskDeadLine> dueDates = new ArrayList<ITaskDeadLine>();

        for (ITaskDeadLine taskDeadLine : taskDueDates)
        {
            if (!taskDeadLine.getTaskName().equals("Approve_Assessment"))
            {
                dueDates.add(taskDeadLine);
            }
        }

        return dueDates;
    }
}
