package com.dradenor.suite.view.model.components.common.reference;

/**
 * Identifies the frame by type alone.
 */
public class FrameReference extends ViewComponentReference {
    // no attributes needed - obviously
}
