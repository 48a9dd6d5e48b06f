/*
 * Follow-up entity form panel for assessments that differs from its base only in that it always
 * hides the copy button.
 */
package com.dradenor.suite.modules.ris.frontend.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

public class AnalyzeAssessmentFormPanel extends BasicEntityFormPanelWithFollowup<Assessment> {

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

}
