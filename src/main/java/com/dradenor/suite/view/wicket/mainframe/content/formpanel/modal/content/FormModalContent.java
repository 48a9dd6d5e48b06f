/*
 * Holds the filters area and grid that a form modal shows. Both setters return this so they can be
 * chained, and any part left unset stays null.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter.IFiltersArea;

public class FormModalContent implements IFormModalContent {

    private IFiltersArea filtersArea;
    private IGrid grid;

    @Override
    public IFiltersArea getFiltersArea() {
        return filtersArea;
    }

    @Override
    public IGrid getGrid() {
        return grid;
    }

    public FormModalContent setFiltersArea(IFiltersArea filtersArea) {
        this.filtersArea = filtersArea;
        return this;
    }

    public FormModalContent setGrid(IGrid grid) {
        this.grid = grid;
        return this;
    }

}
