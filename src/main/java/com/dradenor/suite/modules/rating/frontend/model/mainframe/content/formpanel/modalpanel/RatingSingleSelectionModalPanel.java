/*
 * A modal panel for picking one Rating entity through a search engine. Its setter empties the
 * engine's table-layout and filter menus before passing the engine to the parent.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;

public class RatingSingleSelectionModalPanel
        extends NewEntitySingleSelectionModalPanel<Rating> {

    public RatingSingleSelectionModalPanel() {
        super();
    }

    public RatingSingleSelectionModalPanel(final IMSearchEngine searchEngine) {
        super(searchEngine);
    }

    @Override
    protected void setSearchEngine(final IMSearchEngine searchEngine) {
        // The clearing must come before the super call, so that the parent gets the already
        // emptied menus. A null engine fails here with NullPointerException.
        searchEngine.getTableLayoutMenu().getMenuItems().clear();
        searchEngine.getFilter().getMenu().getMenuItems().clear();
        super.setSearchEngine(searchEngine);
    }
}
