/*
 * Enumerates module icons, each carrying a fixed name string returned by both getName and
 * getNameForGrid.
 */
package com.dradenor.suite.modules.qlf.frontend.model.icon;

import com.dradenor.suite.common.icon.IIcon;

/**
 * Icons used in modules
 */
public enum QLFIcon
    implements IIcon {
    ACCEPT("RADIO:accept"),
    DISCARD("RADIO:discard");
    private final String name;

    private QLFIcon(String name) {
        this.name = name;
    }

    public String getNameForGrid() {
        return this.getName();
    }

    @Override
    public String getName() {
        return name;
    }
}
