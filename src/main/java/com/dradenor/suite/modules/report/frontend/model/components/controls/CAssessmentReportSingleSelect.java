/*
 * A single-select control for picking an Assessment as a report parameter. Its selection dialog's
 * grid gets an extra cell representer for risk results, and its info button opens the
 * "risAnalyzeAssessmentFormPanel" form.
 */
package com.dradenor.suite.modules.report.frontend.model.components.controls;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.frontend.util.RiskResultCellRepresenter;

public class CAssessmentReportSingleSelect extends CEntitySingleSelectImpl<Assessment, NewEntitySingleSelectionModalPanel<Assessment>> {
    
    public CAssessmentReportSingleSelect() {
        super("control", "assessmentReportSingleSelectModalPanel");

        // The panel comes from the base class after super() has run, so the representer is added
        // to the grid of the dialog that this control opens.
        NewEntitySingleSelectionModalPanel<Assessment> formModalPanel = getFormModalPanel();
        formModalPanel.getGrid().getRepresentersRegistry().add(new RiskResultCellRepresenter());
    }

    @Override
    protected Class getTypeOfSelectableObject() {
        return Assessment.class;
    }

    @Override
    public String getInfoButtonFormPanelName() {
        return "risAnalyzeAssessmentFormPanel";
    }
}
