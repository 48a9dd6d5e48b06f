/*
 * Grid icons for risk results, each holding a string of two space-separated names, which getName
 * and getNameForGrid both return.
 */
package com.dradenor.suite.modules.ris.frontend.util;

import com.dradenor.suite.common.icon.IIcon;

public enum RiskIconInGrid implements IIcon {

    SHIELD("riskIcon riskIconShield"),
    SHIELD_GREEN("riskIcon riskIconShieldGreen"),
    SHIELD_YELLOW("riskIcon riskIconShieldYellow"),
    SHIELD_RED("riskIcon riskIconShieldRed"),
    BULLET_GREEN("riskIcon riskIconBulletGreen"),
    BULLET_YELLOW("riskIcon riskIconBulletYellow"),
    BULLET_RED("riskIcon riskIconBulletRed");

    private final String name;

    private RiskIconInGrid(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same string as getName.
     */
    public String getNameForGrid() {
        return getName();
    }
}
