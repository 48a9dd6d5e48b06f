/*
 * Single-select control for indicators whose three constructors chain down to one. Each missing
 * argument takes a default: the wicket id becomes "control" and the modal panel becomes the
 * indicator single-select bean.
 */
package com.dradenor.suite.modules.ris.frontend.control.select;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;

public class CIndicatorSingleSelect
   extends CEntitySingleSelectImpl<Indicator, NewEntitySingleSelectionModalPanel<Indicator>>
{
    public CIndicatorSingleSelect(final String wicketId, final String modalPanelName) {
        super(wicketId, modalPanelName);
    }

    public CIndicatorSingleSelect(final String modalPanelName) {
        this("control", modalPanelName);
    }

    public CIndicatorSingleSelect()
    {
        this("control", "risIndicatorSingleSelectModalPanel");
    }

    @Override
    protected Class getTypeOfSelectableObject()
    {
        return Indicator.class;
    }

    /**
     * Answers the same module name for every instance.
     */
    public String getModuleName() {
        return "ris-module";
    }
}
