package com.dradenor.suite.kernel.modules;

import com.dradenor.suite.common.icon.IIcon;

/**
 * Entity icon definition from spring config file (see examples in modules often used with entity resolvers - {@link EntityIconResolver}).
 */
public class EntityIcon implements IIcon {

    /**
     * Name used in general display.
     */
    private String iconName;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String iconNameForGrid;

    public EntityIcon(String iconName) {
        this.iconName = iconName;
    }

    public EntityIcon(String iconName, String iconNameForGrid) {
        this(iconName);
        this.iconNameForGrid = iconNameForGrid;
    }

    @Override
    public String getName() {
        return iconName;
    }

    @Override
    public String getNameForGrid() {
        return iconNameForGrid;
    }
}
