package com.dradenor.suite.view.model.components.common.reference;

/**
 * Base class for important view fragments, used as displayable on page layout.
 */
abstract public class ViewComponentReference implements IViewComponentReference {
    // no dedicated methods or attributes, but it's used as common way to refer to
    // most important view components
}
