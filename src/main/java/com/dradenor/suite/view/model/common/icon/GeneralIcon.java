/*
 * Named icons for general use. Each constant carries a fixed name string, which getName returns
 * and getNameForGrid returns unchanged.
 */
package com.dradenor.suite.view.model.common.icon;

import com.dradenor.suite.common.icon.IIcon;

public enum GeneralIcon implements IIcon {

    YES_TRUE("accessFull"),
    NO_FALSE("accessNo"),
    ATTACHMENT("attachment"),
    /**
     * Unlike the other constants, this name holds two space-separated tokens rather than one.
     */
    ATTACHMENT_BLACK_BOLD("icon-slm icon-attachment2");

    //=========================================================================
    // STATE
    //=========================================================================

    private final String name;

    //=========================================================================
    // INSTANTIATION
    //=========================================================================

    private GeneralIcon(String name) {
        this.name = name;
    }

    //=========================================================================
    // BUSINESS
    //=========================================================================

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getNameForGrid() {
        // Grid display reuses the same name as everywhere else.
        return this.getName();
    }

}
