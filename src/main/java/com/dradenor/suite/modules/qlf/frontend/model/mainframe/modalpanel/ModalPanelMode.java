/*
 * Two modes, new or edit, for a modal panel.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

public enum ModalPanelMode {

    NEW,
    EDIT,
}
