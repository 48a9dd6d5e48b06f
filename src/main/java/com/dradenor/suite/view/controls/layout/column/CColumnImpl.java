/*
 * A column control that lays out child controls as a content-area pane (the no-argument form uses
 * the wicket id "control"). Columns carry no label: they name no label attribute, and the label
 * setters refuse to run.
 */
package com.dradenor.suite.view.controls.layout.column;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import java.util.List;

public class CColumnImpl extends CAutoControlsContainerImpl<CMControl> implements CMColumn<CMControl> {

    public CColumnImpl(String wicketId) {
        super(wicketId, DojoType.CONTENT_AREA_PANE.getName());
    }

    public CColumnImpl() {
        this("control");
    }

    /**
     * Returning null leaves the column without a label attribute name.
     */
    @Override
    protected String getLabelAttributeName() {
        return null;
    }

    /**
     * Columns cannot be labelled, so both label setters throw UnsupportedException instead of
     * returning the control for chaining.
     */
    @Override
    public CMControl<List<CMControl>> setLabelKey(String labelKey) {
        throw new UnsupportedException();
    }

    @Override
    public CMControl<List<CMControl>> setLabelPlacement(CControl.LabelPlacement labelPlacement) {
        throw new UnsupportedException();
    }
}
