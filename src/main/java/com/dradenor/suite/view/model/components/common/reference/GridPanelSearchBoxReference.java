package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the grid panel search box by type alone.
 */
public class GridPanelSearchBoxReference extends ViewComponentReference {
    // no additional properties defined
}
