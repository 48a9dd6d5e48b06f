/*
 * A modal panel for picking several Rating entities through a search engine. Before the parent
 * stores the engine, its table-layout and filter menus are emptied, so this dialog offers neither
 * menu's entries.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntityMultiSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class RatingMultiSelectionFormModalPanel
        extends NewEntityMultiSelectionModalPanel<Rating> {

    public RatingMultiSelectionFormModalPanel() {
        super();
    }

    public RatingMultiSelectionFormModalPanel(
            final IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    @Override
    protected void setSearchEngine(final IMSearchEngine searchEngine) {
        // Both menus are cleared before super.setSearchEngine, so the parent only ever receives
        // the engine with empty menus. A null engine throws NullPointerException here.
        searchEngine.getTableLayoutMenu().getMenuItems().clear();
        searchEngine.getFilter().getMenu().getMenuItems().clear();
        super.setSearchEngine(searchEngine);
    }
}
