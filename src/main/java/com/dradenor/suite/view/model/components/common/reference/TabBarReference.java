package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the tab bar by type alone.
 */
public class TabBarReference extends ViewComponentReference {
    // no attributes needed - obviously
}
