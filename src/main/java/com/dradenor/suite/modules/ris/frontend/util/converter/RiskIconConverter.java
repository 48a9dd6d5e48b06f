/*
 * Maps a risk icon to the icon shown in a grid. With the bullet flag set, the icon is first
 * replaced by its bullet analogue and then passed through the same mapping.
 */
package com.dradenor.suite.modules.ris.frontend.util.converter;

import com.dradenor.suite.modules.ris.domain.process.RiskIcon;
import com.dradenor.suite.modules.ris.frontend.util.RiskIconInGrid;

public class RiskIconConverter {

    public RiskIconInGrid convertToIconInGrid(RiskIcon originalIcon, boolean isBullet) {
        // A null icon gives null whatever the flag is.
        if (originalIcon != null) {
            return isBullet ?
                    convertToBulletIconInGrid(originalIcon)
                  : convertToOriginalIconInGrid(originalIcon);
        }
        return null;
    }

    private RiskIconInGrid convertToOriginalIconInGrid(RiskIcon originalIcon) {
        // Plain colours map to shield icons and bullet colours to bullet icons; any constant not
        // listed gives null.
        switch (originalIcon) {
            case RED:
                return RiskIconInGrid.SHIELD_RED;
            case YELLOW:
                return RiskIconInGrid.SHIELD_YELLOW;
            case GREEN:
                return RiskIconInGrid.SHIELD_GREEN;
            case RED_BULLET:
                return RiskIconInGrid.BULLET_RED;
            case YELLOW_BULLET:
                return RiskIconInGrid.BULLET_YELLOW;
            case GREEN_BULLET:
                return RiskIconInGrid.BULLET_GREEN;
            default:
                return null;
        }
    }

    private RiskIconInGrid convertToBulletIconInGrid(RiskIcon originalIcon) {
        // Reuses the plain mapping on the analogue, so there is only one table to maintain.
        return convertToOriginalIconInGrid(originalIcon.getBulletAnalogue());
    }

}
