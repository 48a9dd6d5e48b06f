package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the grid panel boxes by type alone.
 */
public class GridPanelBoxesReference extends ViewComponentReference {
    // no additional properties defined
}
