/*
 * Shows a process chart image in a cockpit sub tab. It picks the approval chart when the tab's
 * object is a bulk assessment-create action whose assessment type uses the Approval workflow, and
 * the standard chart otherwise. The chosen type is kept in a field so that switchWidgets can
 * rebuild the container only when the requested workflow differs from it.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.CockpitSubTab;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.widget.container.CMWidgetsContainer;
import com.dradenor.suite.view.controls.widget.image.CImageWidgetImpl;
import com.dradenor.suite.view.model.components.widget.IWidget;
import com.dradenor.suite.view.model.components.widget.image.ImageWidget;
import com.dradenor.suite.view.modules.ProcessChart;

/**
 * Cockpit sub tab for bulk actions.
 *
 */
public class BulkActionTaskCocpitSubTab extends CockpitSubTab<IDomainObject>{

    /**
     * Null until initWidgetsContainer sees a BulkAssessmentCreateActionDTO; it is only assigned
     * inside that branch, so a later object of another kind leaves the previous value in place.
     */
    QLFInquiryType type;
    
    @Override
    protected void initWidgetsContainer(CMWidgetsContainer widgetsContainer) {
        if(getObject() instanceof BulkAssessmentCreateActionDTO) {
            type = ((BulkAssessmentCreateActionDTO)getObject()).getAssessment().getType();
        }
        
        CImageWidgetImpl imageWidget = new CImageWidgetImpl();
        // A null type, as with any object that is not the bulk DTO, falls through to the standard
        // chart.
        imageWidget.setObjectToModel((ImageWidget) new ImageWidget(type != null && type.getWorkflow().equals( WorkflowValue.Approval ) ? ProcessChart.QLF_APPROVAL_ASSESSMENT : ProcessChart.QLF_STANDARD_ASSESSMENT).setWidth(IWidget.WidgetWidth.TWO_THIRDS));
        widgetsContainer.addControl(imageWidget);

    }

    /**
     * Rebuilds widget panel if has not been built yet or the current type is not the same as the given type
     *
     * @param workflow the type of the workflow
     */
    public void switchWidgets(WorkflowValue workflow) {
        // While type is null every call rebuilds; otherwise, for example, a stored Approval type
        // and an Approval argument skip the rebuild.
        if (type == null || !type.getWorkflow().equals(workflow)) {
            initControlContainer();
        }
    }
}
