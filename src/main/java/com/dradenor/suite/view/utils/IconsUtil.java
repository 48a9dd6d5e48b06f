package com.dradenor.suite.view.utils;

import com.dradenor.suite.common.icon.IIcon;

import java.io.Serializable;

/**
 * Utility class to work with {@link IIcon} type objects.
 */
public class IconsUtil implements Serializable {

	/**
	 * A null icon gives a null name instead of throwing.
	 */
	public static String getIconName(final IIcon icon) {
		return icon == null ? null : icon.getName();
	}

	/**
	 * Same null handling as getIconName, for the grid variant of the name.
	 */
	public static String getIconNameForGrid(final IIcon icon) {
		return icon == null ? null : icon.getNameForGrid();
	}
}
