/*
 * Serializable icon that exposes one name for grids and a general name.
 */
package com.dradenor.suite.common.icon;

import java.io.Serializable;

public interface IIcon extends Serializable {

    String getNameForGrid();

    String getName();
}
