/*
 * Search engine that behaves exactly like its base class, except that the search-panel
 * configuration hook does nothing.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel;

import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;

public class QLFDefaultSettingsSearchEngineImpl extends SearchEngineImpl {

    @Override
    protected void initSearchPanelConfiguration() {
        // intentionally skips the search panel configuration
    }
}
