package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the grid panel filter box by type alone.
 */
public class GridPanelFilterBoxReference extends ViewComponentReference {
    // no additional properties defined
}
