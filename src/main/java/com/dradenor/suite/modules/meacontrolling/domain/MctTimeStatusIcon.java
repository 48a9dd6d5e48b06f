/*
 * Icon constants matching the MctTimeStatus names one to one. Each carries a fixed,
 * space-separated name string, returned unchanged for general use and for grids.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.common.icon.IIcon;

public enum MctTimeStatusIcon implements IIcon {

    OK("iconTrafficLight iconTrafficLightOk"),
    WARNING("iconTrafficLight iconTrafficLightWarning"),
    ATTENTION("iconTrafficLight iconTrafficLightAttention");


    private final String name;

    private MctTimeStatusIcon(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNameForGrid() {
        return getName();
    }


}
