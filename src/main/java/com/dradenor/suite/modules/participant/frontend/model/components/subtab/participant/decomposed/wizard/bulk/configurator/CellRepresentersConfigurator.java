/*
 * Pairs one cell representer with two flags that choose where it appears. By default it is shown
 * in the grid but not in single select. BulkUpdateParticipantsDOSelectionConfigurator filters its
 * list by these flags.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator;

import com.dradenor.suite.view.model.components.grid.representation.representer.CellRepresenter;

public class CellRepresentersConfigurator {

    private CellRepresenter cellRepresenter;
    /**
     * Boxed Boolean: setting null causes a NullPointerException when the flag is unboxed in the
     * selection configurator's filter loops.
     */
    private Boolean usedInSelection = false;
    private Boolean usedInGrid = true;

    public Boolean getUsedInSelection() {
        return usedInSelection;
    }

    public void setUsedInSelection(Boolean usedInSelection) {
        this.usedInSelection = usedInSelection;
    }

    public Boolean getUsedInGrid() {
        return usedInGrid;
    }

    public void setUsedInGrid(Boolean usedInGrid) {
        this.usedInGrid = usedInGrid;
    }

    public CellRepresenter getCellRepresenter() {
        return cellRepresenter;
    }

    public void setCellRepresenter(CellRepresenter cellRepresenter) {
        this.cellRepresenter = cellRepresenter;
    }
}
