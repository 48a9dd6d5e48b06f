/*
 * Form panel with follow-up support for StrategicImportance objects. It keeps the parent's
 * behavior except that the copy button is never shown.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.BasicEntityFormPanelWithFollowup;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

public class StrategicImportanceFormPanel extends BasicEntityFormPanelWithFollowup<StrategicImportance> {

    @Override
    protected boolean isCopyButtonVisible() {
        return false;
    }

}
