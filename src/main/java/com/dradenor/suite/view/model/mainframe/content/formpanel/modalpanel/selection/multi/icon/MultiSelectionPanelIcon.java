/*
 * Supplies the icons of the four move buttons in the multi-selection dialog. Each constant carries
 * a CSS class string that is returned both as its name and as its grid name.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel.selection.multi.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum MultiSelectionPanelIcon implements IIcon {
    SELECT_WITH_CHILDREN("icon icon-move-right-subs"),
    SELECT("icon icon-move-right"),
    DESELECT("icon icon-move-left"),
    DESELECT_ALL("icon icon-move-left-all");

    private final String name;

    MultiSelectionPanelIcon(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameForGrid() {
        return getName();
    }
}
