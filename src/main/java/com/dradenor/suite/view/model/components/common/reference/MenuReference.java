package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the menu by type alone.
 */
public class MenuReference extends ViewComponentReference {
    // no attributes needed - obviously
}
