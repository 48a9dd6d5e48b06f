/*
 * Holds the container of filter controls and the filter button for a form modal. Setters return
 * this for chaining, and unset fields stay null.
 */
package com.dradenor.suite.view.wicket.mainframe.content.formpanel.modal.content.filter;

import com.dradenor.suite.view.model.components.controlcontainer.IControlContainer;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public class FiltersArea implements IFiltersArea {

    private IControlContainer filterControlsContainer;
    private IButton filterButton;

    @Override
    public IControlContainer getFilterControlsContainer() {
        return filterControlsContainer;
    }

    @Override
    public IButton getFilterButton() {
        return filterButton;
    }

    public FiltersArea setFilterButton(IButton filterButton) {
        this.filterButton = filterButton;
        return this;
    }

    /**
     * Returning this lets both setters be chained in either order, since each returns FiltersArea.
     */
    public FiltersArea setFilterControlsContainer(IControlContainer filterControlsContainer) {
        this.filterControlsContainer = filterControlsContainer;
        return this;
    }
}
