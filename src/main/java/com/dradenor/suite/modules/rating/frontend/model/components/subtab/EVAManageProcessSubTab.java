/*
 * Specializes the generic process-management subtab for Rating objects. It hides the status field
 * and adds a planned-start date box to the timeline only while the rating is scheduled. Task
 * deadlines keep the order they arrive in. The process diagram is rendered on demand from the
 * injected status-dependent diagram generator, using the rating module's current language code.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.diagram.StatusDependentWorkflowDiagram;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.ManageProcessSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.model.common.image.IImage;
import com.dradenor.suite.view.model.common.image.dynamic.IDynamicImage;

import java.io.InputStream;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EVAManageProcessSubTab extends ManageProcessSubTab<Rating> {

    /**
     * Spring injects this bean by the named qualifier. Only the diagram image reads it, and only
     * when its stream is requested.
     */
    @Autowired
    @Qualifier("statusDependentWorkflowDiagram")
    StatusDependentWorkflowDiagram statusDependentWorkflowDiagram;

    @Override
    protected CStatusField createStatusControl() {
        // A control is still returned, but it is fixed to INVISIBLE, so no status is displayed on
        // this subtab.
        CStatusField<InquiryStatus> statusControl = new CStatusFieldImpl();
        statusControl.setStateFixed(CControl.ControlState.INVISIBLE);
        return statusControl;
    }

    @Override
    protected void initTimelineContainer(final CMAutoControlsContainer<CMControl> timelineContainer) {
        // Only a SCHEDULED rating gets the date box; for any other status the timeline container
        // is left untouched.
        if (getObject().getStatus().equals(InquiryStatus.SCHEDULED)) {
            final CDateBox plannedStart = new CDateBoxImpl();
            plannedStart.setLabel(new TranslatableLabel("wizard.evaluationDefine.subtab.start.plannedStart"));
            // PropertyModel binds to the rating's plannedStart property by name, so edits write
            // straight back to the object, and renaming that property breaks the binding only at
            // runtime.
            plannedStart.setModel(new PropertyModel(getObject(), "plannedStart"));

            timelineContainer.addControl(plannedStart);
        }
    }

    @Override
    protected List<ITaskDeadLine> sortTaskDueDates(List<ITaskDeadLine> taskDueDates) {
        // Returns the list as received, so deadlines are shown in the order the caller supplied
        // rather than being re-sorted.
        return taskDueDates;
    }

    @Override
    public IImage getProcessDiagram() {
        // The stream is produced anew on each getInputStream call, so the diagram reflects the
        // rating's status and the language current at render time.
        return new IDynamicImage() {
            @Override
            public InputStream getInputStream() {
                return statusDependentWorkflowDiagram.create((IWorkflowObject) EVAManageProcessSubTab.this.getObject(), LanguageUtil.getInstance().getCurrentLanguage("rating-module").getCode());
            }
        };
    }

}
