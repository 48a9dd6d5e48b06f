package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the page by type alone.
 */
public class PageReference extends ViewComponentReference {
    // no attributes needed - obviously
}
