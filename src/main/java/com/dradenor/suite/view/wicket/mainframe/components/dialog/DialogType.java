/*
 * Enumerates four dialog kinds: none, modal, error and broadcast.
 */
package com.dradenor.suite.view.wicket.mainframe.components.dialog;

public enum DialogType{

    NONE, MODAL, ERROR, BROADCAST;
}
