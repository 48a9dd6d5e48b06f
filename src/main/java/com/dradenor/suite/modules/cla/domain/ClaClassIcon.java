/*
 * Icons that can be assigned to a ClaClass. Each constant carries one string, which getName
 * returns and getNameForGrid repeats. The nine direction-and-colour constants share a
 * "classificationIcon" token followed by a second token. NOT_CLASSIFIED uses a different form and
 * is the default icon of ClaClass.
 */
package com.dradenor.suite.modules.cla.domain;

import com.dradenor.suite.common.icon.IIcon;

public enum ClaClassIcon implements IIcon {
    NAV_UP_GREEN("classificationIcon classificationIconUpGreen"),
    NAV_UP_RIGHT_GREEN("classificationIcon classificationIconUpRightGreen"),
    NAV_RIGHT_GREEN("classificationIcon classificationIconRightGreen"),
    NAV_UP_RIGHT_YELLOW("classificationIcon classificationIconUpRightYellow"),
    NAV_RIGHT_YELLOW("classificationIcon classificationIconRightYellow"),
    NAV_DOWN_RIGHT_YELLOW("classificationIcon classificationIconDownRightYellow"),
    NAV_RIGHT_RED("classificationIcon classificationIconRightRed"),
    NAV_DOWN_RIGHT_RED("classificationIcon classificationIconDownRightRed"),
    NAV_DOWN_RED("classificationIcon classificationIconDownRed"),

    /**
     * Default value of ClaClass.classIcon; its label key is
     * ClaClass.NOT_CLASSIFIED_TRANSLATION_KEY.
     */
    NOT_CLASSIFIED("CLACLASS:none");

    private final String name;
    private final String nameForGrid;

    private ClaClassIcon(String name) {
        this.name = name;
        this.nameForGrid = null;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the same string as getName, so grid display and other uses get an identical value.
     */
    @Override
    public String getNameForGrid() {
        return getName();
    }

}
