/*
 * Lays out CMControl children in two columns: adds fill the left column until a separator arrives,
 * then the right one. The separator only switches columns and is never stored in either.
 * activeColumn holds the target of the next add and goes back to the left only when
 * removeAllControls empties both columns.
 */
package com.dradenor.suite.view.controls.layout.twincolumns;

import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.base.CAutoControlsContainerImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.column.CColumnImpl;
import com.dradenor.suite.view.controls.layout.column.CMColumn;
import com.dradenor.suite.view.controls.separator.CSeparator;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CDoubleColumnsLayoutImpl extends CAutoControlsContainerImpl<CMControl> implements CMDoubleColumnsLayout<CMControl> {
    private CMColumn<CMControl> leftColumn = new CColumnImpl();
    private CMColumn<CMControl> rightColumn;
    private CMColumn<CMControl> activeColumn;

    public CDoubleColumnsLayoutImpl(String wicketId) {
        super(wicketId, DojoType.CONTENT_AREA.getName());

        internalAddControl(leftColumn);
        rightColumn = new CColumnImpl();
        internalAddControl(rightColumn);

        activeColumn = leftColumn;
    }

    public CDoubleColumnsLayoutImpl() {
        this("control");
    }

    @Override
    public CMAutoControlsContainer<CMControl> addControl(CMControl control) {
        // a separator switches adding to the right column
        if (control instanceof CSeparator) {
            // Example: adding A, B, a separator, then C puts A and B left and C right; a second
            // separator throws because activeColumn is already the right column.
            if (activeColumn == rightColumn) {
                throw new IllegalArgumentException("This layout should contain maximum two columns, so attempts of adding the second CSeparator is not allowed.");
            }
            activeColumn = rightColumn;
        } else {
            activeColumn.addControl(control);
        }
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeControl(CMControl control) {
        // Removal is tried in both columns; activeColumn is left as it is, so after a separator,
        // adds still go right even if that column has become empty.
        leftColumn.removeControl(control);
        rightColumn.removeControl(control);
        return this;
    }

    @Override
    public CMAutoControlsContainer<CMControl> removeAllControls() {
        leftColumn.removeAllControls();
        rightColumn.removeAllControls();
        activeColumn = leftColumn;
        return this;
    }
}
