/*
 * Fixed set of icons, each pairing a name with a separate string for grid display. NONE carries
 * null as its grid value.
 */
package com.dradenor.suite.modules.sti.domain.type;

import com.dradenor.suite.common.icon.IIcon;

public enum StiResultClassIcon implements IIcon {

    NONE("STICLASS:none", null),
    RED_ICON("STICLASS:starRed", "stiIcon stiIconStarRed"),
    ORANGE_ICON("STICLASS:starOrange", "stiIcon stiIconStarOrange"),
    YELLOW_ICON("STICLASS:starYellow", "stiIcon stiIconStarYellow"),
    GREEN_ICON("STICLASS:starGreen", "stiIcon stiIconStarGreen"),
    TURQUOISE_ICON("STICLASS:starTurquoise", "stiIcon stiIconStarTurquoise"),
    BLUE_ICON("STICLASS:starBlue", "stiIcon stiIconStarBlue"),
    MAGENTA_ICON("STICLASS:starMagenta", "stiIcon stiIconStarMagenta"),
    PURPLE_ICON("STICLASS:starPurple", "stiIcon stiIconStarPurple"),
    GREY_ICON("STICLASS:starGrey", "stiIcon stiIconStarGrey"),
    BLACK_ICON("STICLASS:starBlack", "stiIcon stiIconStarBlack");

    /**
     * getName returns name, and getNameForGrid returns iconInGrid. The latter is null for NONE, so
     * grid rendering code has to handle null.
     */
    private final String name;
    private final String iconInGrid;

    public String getName() {
        return name;
    }

    public String getNameForGrid() {
        return iconInGrid;
    }

    StiResultClassIcon(String name, String iconInGridName) {
        this.name = name;
        this.iconInGrid = iconInGridName;
    }
}
