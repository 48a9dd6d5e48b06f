/*
 * Icon that also supplies a separate icon for display in grids.
 */
package com.dradenor.suite.modules.sti.domain.type;

import com.dradenor.suite.common.icon.IIcon;

public interface IResultClassIcon extends IIcon {

    IIcon getIconInGrid();

}
