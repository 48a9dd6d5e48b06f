package com.dradenor.suite.view.model.components.common.reference;

/**
 * Holder for reference to one of the layout components (for example: menu, grid, CControl).
 */
public interface IViewComponentReference {
    // no dedicated methods or attributes, but it's used as common way to refer to
    // most important view components
}
