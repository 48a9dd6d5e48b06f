/*
 * Single-column content area that holds one inner column and routes every add, remove and
 * remove-all to that column instead of its own list. The column is added once in the constructor
 * through the internal add, which bypasses the overridden addControl.
 */
package com.dradenor.suite.view.controls.layout.singlecolumn;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.column.CColumnImpl;
import com.dradenor.suite.view.controls.layout.column.CMColumn;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CSingleColumnLayoutImpl extends CAutoControlsContainerImpl<CMControl>
        implements CMSingleColumnLayout<CMControl> {

    public CSingleColumnLayoutImpl(String wicketId) {
        super(wicketId, DojoType.CONTENT_AREA.getName());

        this.internalColumn = new CColumnImpl();
        // The internal add is required here: addControl is overridden to forward into the column,
        // so calling it would try to add the column to itself.
        this.internalAddControl(this.internalColumn);
    }

    public CSingleColumnLayoutImpl() {
        this("control");
    }

    @Override
    public CMAutoControlsContainer<CMControl> addControl(CMControl control) {
        // Controls end up as children of the inner column, not of this container.
        this.internalColumn.addControl(control);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeControl(CMControl control) {
        this.internalColumn.removeControl(control);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeAllControls() {
        // Clears only the column's children, and the column itself stays in place.
        this.internalColumn.removeAllControls();
        return this;
    }

    /**
     * Set once in the constructor and never replaced.
     */
    private CMColumn<CMControl> internalColumn;
}
