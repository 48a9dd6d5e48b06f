/*
 * A read-only result view of a classification in the follow-up form panel: its title comes from a
 * translation key, its copy and print buttons are hidden, and it reports itself as the RESULT
 * business view.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BusinessViewEntityFormPanel;
import com.dradenor.suite.modules.cla.domain.ClaClassification;

public class ClaClassificationResultView extends BasicEntityFormPanelWithFollowup<ClaClassification> {

    public ClaClassificationResultView() {
        super();
        setTitle(new TranslatableLabel("formPanel.cla.classification.result.view.title"));
    }

    /**
     * Returns false unconditionally, so the copy button never appears on a result view, whatever
     * the classification's state.
     */
    protected boolean isCopyButtonVisible() {
        return false;
    }

    protected boolean isPrintButtonVisible() {
        return false;
    }

    /**
     * Reports this panel as the RESULT business view.
     */
    public BusinessViewEntityFormPanel.BusinessView getBusinessView() {
        return BusinessViewEntityFormPanel.BusinessView.RESULT;
    }
}
