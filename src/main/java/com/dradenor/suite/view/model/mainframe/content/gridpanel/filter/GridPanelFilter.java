/*
 * Plain grid panel filter built around a search command: it starts with an empty menu and an
 * empty, growable item list, and has a search button that runs the command and a reset button that
 * resets every item.
 */
package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.ArrayList;
import java.util.List;

public class GridPanelFilter extends AbstractGridPanelFilter {

    private static final String SEARCH_BUTTON_CAPTION = "button.search";
    private ICommand searchCommand;

    public GridPanelFilter(final ICommand searchCommand) {
        this.searchCommand = searchCommand;
    }

    @Override
    protected Menu createMenu() {
        return new Menu();
    }

    @Override
    protected List<IFilterItem> createFilterItems() {
        return new ArrayList<IFilterItem>();
    }

    @Override
    protected IMButton createSearchButton() {
        // The search button carries the YES id.
        return new Button<>(SEARCH_BUTTON_CAPTION, searchCommand).setId(IButton.Id.YES);
    }

    @Override
    protected IMButton createResetButton() {
        return new Button<>("button.reset", new ICommand() {
            @Override
            public void execute() {
                // The items are read when the button is clicked, so items added after creation are
                // reset as well.
                for (IFilterItem filterItem : getFilterItems()) {
                    filterItem.reset();
                }
            }
        },false);
    }

    public void setSearchCommand(final ICommand searchCommand) {
        // Also rewires an existing select button; without one, only the field changes, and
        // createSearchButton reads that field.
        this.searchCommand = searchCommand;
        if (this.getSelectButton() != null) {
            this.getSelectButton().setOnClickCommand(this.searchCommand);
        }
    }
}
