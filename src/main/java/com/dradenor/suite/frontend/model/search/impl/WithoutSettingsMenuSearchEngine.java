/*
 * Search engine whose filters menu has no items and whose table layout menu is left empty.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.dradenor.suite.view.model.components.menu.IMMenuItem;

import java.util.Collections;
import java.util.List;

public class WithoutSettingsMenuSearchEngine extends SearchEngineImpl {

    @Override
    protected List<IMMenuItem> createFiltersMenuItem() {
        return Collections.<IMMenuItem>emptyList();
    }

    @Override
    protected void initTableLayoutMenu() {
        super.initTableLayoutMenu();

        // The superclass builds the menu first, then its items are removed, so the menu exists but
        // offers nothing.
        getTableLayoutMenu().getMenuItems().clear();
    }

}
