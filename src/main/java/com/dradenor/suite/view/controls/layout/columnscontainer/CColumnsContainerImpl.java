/*
 * A container of columns that renders with the content-area Dojo type (the no-argument form uses
 * the wicket id "control"). Like a plain column, it has no label, and its label setters throw.
 */
package com.dradenor.suite.view.controls.layout.columnscontainer;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.column.CMColumn;
import com.dradenor.suite.view.wicket.dojo.DojoType;

import java.util.List;

/**
 * Because it also implements CMColumn, a columns container can be used wherever a column is
 * expected, so containers of columns can nest inside one another.
 */
public class CColumnsContainerImpl extends CAutoControlsContainerImpl<CMColumn> implements CMColumnsContainer<CMColumn>, CMColumn<CMColumn> {

    public CColumnsContainerImpl(String wicketId) {
        super(wicketId, DojoType.CONTENT_AREA.getName());
    }

    public CColumnsContainerImpl() {
        this("control");
    }

    /**
     * No label attribute name is given, matching the label setters below that refuse to run.
     */
    @Override
    protected String getLabelAttributeName() {
        return null;
    }

    /**
     * Label setting is refused here, as on CColumnImpl.
     */
    @Override
    public CMControl<List<CMColumn>> setLabelKey(String labelKey) {
        throw new UnsupportedException();
    }

    @Override
    public CMControl<List<CMColumn>> setLabelPlacement(CControl.LabelPlacement labelPlacement) {
        throw new UnsupportedException();
    }
}
