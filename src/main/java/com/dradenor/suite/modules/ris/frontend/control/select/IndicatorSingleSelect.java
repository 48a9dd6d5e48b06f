/*
 * A single-selection control for Indicator objects, built on the generic entity single-select with
 * a selection modal panel; the shorter constructors chain to the two-argument one, filling in
 * "control" as the component id and a default modal panel name.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

public class IndicatorSingleSelect
        extends CEntitySingleSelectImpl<Indicator, NewEntitySingleSelectionModalPanel<Indicator>> {

    public IndicatorSingleSelect(String wicketId,
                                 String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public IndicatorSingleSelect(String modalPanelName) {
        this("control", modalPanelName);
    }

    public IndicatorSingleSelect() {
        this("control", "risIndicatorSingleSelectModalPanel");
    }

    /**
     * Fixes the selectable type to Indicator for the generic base control, which is given
     * Indicator as its type parameter as well.
     */
    @Override
    protected Class getTypeOfSelectableObject() {
        return Indicator.class;
    }

    public String getModuleName() {
        return "ris-module";
    }
}
