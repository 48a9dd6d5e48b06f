/*
 * Single-select control for risk assessments on the generic entity single-select, with wicket id
 * "control" and its own modal panel bean. Its info button opens the assessment analysis form
 * panel, the form the multi-select also opens.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

public class CAssessmentSingleSelect
   extends CEntitySingleSelectImpl<Assessment, NewEntitySingleSelectionModalPanel<Assessment>>
{
    @Override
    public String getInfoButtonFormPanelName() {
        return "risAnalyzeAssessmentFormPanel";
    }
    public CAssessmentSingleSelect()
    {
        super("control", "risAssessmentSingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject()
    {
        return Assessment.class;
    }
}
