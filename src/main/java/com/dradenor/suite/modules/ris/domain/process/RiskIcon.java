/*
 * Icons for risk levels, each with a fixed name string that both getName and getNameForGrid
 * return. There is a shield for NONE and for each of three colours, plus a bullet variant for each
 * colour.
 */
package com.dradenor.suite.modules.ris.domain.process;

import com.dradenor.suite.common.icon.IIcon;

public enum RiskIcon implements IIcon {
    NONE("RISCLASS:shield"),
    RED("RISCLASS:shieldRed"),
    YELLOW("RISCLASS:shieldYellow"),
    GREEN("RISCLASS:shieldGreen"),
    RED_BULLET("RISCLASS:bulletRed"),
    YELLOW_BULLET("RISCLASS:bulletYellow"),
    GREEN_BULLET("RISCLASS:bulletGreen");

    private final String name;

    private RiskIcon(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNameForGrid() {
        return getName();
    }

    /**
     * Maps a coloured shield to its bullet, e.g. YELLOW gives YELLOW_BULLET. NONE and the bullets
     * themselves fall to default and return themselves.
     */
    public RiskIcon getBulletAnalogue() {
        switch (this) {
            case RED:
                return RED_BULLET;
            case YELLOW:
                return YELLOW_BULLET;
            case GREEN:
                return GREEN_BULLET;
            default:
                return this;
        }
    }

}
