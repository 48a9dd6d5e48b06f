/*
 * Display states for a box: none, view, edit, or edit suspended.
 */
package com.dradenor.suite.view.model.common.mode;

public enum BoxMode {

    NONE,
    VIEW, EDIT, EDIT_SUSPENDED;

}
