package com.dradenor.suite.view.model.components.grid.representation.aspect.transformative;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.utils.IconsUtil;

/**
 * Base transformation which returns icon name and some text as a one string.
 * The separator is "#".
 * Important: always returns icon name which used by the grid representation!
 * Can be converted back by the get*-methods.
 */
public abstract class IconTextTransformation implements ITransformation {

    protected static final String SEPARATOR = "#";

    /**
     * Builds "<grid icon name>#<text>". A null text becomes empty, so the result always holds the
     * separator and the get*-methods can split it.
     */
    protected String join(IIcon icon, String text) {
        StringBuilder result = new StringBuilder();

        result.append(IconsUtil.getIconNameForGrid(icon));
        result.append(SEPARATOR);
        result.append(text == null ? "" : text);

        return result.toString();
    }

    /**
     * Splits at the first separator, so an icon name must not contain "#". For example, "warn#a#b"
     * gives "warn". Input without a separator throws.
     */
    public static String getIconName(String iconAndText) {
        int indexOfSeparator = iconAndText.indexOf(SEPARATOR);

        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException("The specified argument doesn't contain the following separator between icon name and text: " + SEPARATOR);
        }

        return iconAndText.substring(0, indexOfSeparator);
    }

    /**
     * Returns everything after the first separator, so the text may itself contain "#". For
     * example, "warn#a#b" gives "a#b", and "warn#" gives an empty string.
     */
    public static String getText(String iconAndText) {
        int indexOfSeparator = iconAndText.indexOf(SEPARATOR);

        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException("The specified argument doesn't contain the following separator between icon name and text: " + SEPARATOR);
        }

        return iconAndText.substring(indexOfSeparator + 1);
    }
}
