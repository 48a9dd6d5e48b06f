package com.dradenor.suite.view.model.components.box;

/** Divider for visual layout of Boxes. */
public enum BoxDivider {
    /**
     * NONE adds no divider; the others pick the divider style drawn between boxes.
     */
    NONE, VIEW_360, OBJECT_INFORMATION
}
