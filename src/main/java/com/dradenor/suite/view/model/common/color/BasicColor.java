/*
 * Fixed color set whose value is the constant name lower-cased, e.g. GREY gives "grey".
 */
package com.dradenor.suite.view.model.common.color;

public enum BasicColor implements IColor {

    BLACK, GREY, BLUE, GREEN, RED, BROWN, YELLOW, WHITE;

    @Override
    public String getValue() {
        return toString().toLowerCase();
    }

}
