/*
 * Display states for a layout: none, view, edit, or design.
 */
package com.dradenor.suite.view.model.common.mode;

public enum LayoutMode {

    NONE,
    VIEW, EDIT, DESIGN;

}
