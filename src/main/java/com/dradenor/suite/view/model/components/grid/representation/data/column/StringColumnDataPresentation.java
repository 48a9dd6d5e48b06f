/*
 * Stateless column data presentation, whose cells VCellImpl formats with DefaultConverter for the
 * current user.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

public class StringColumnDataPresentation extends BaseColumnDataPresentation {

    public StringColumnDataPresentation() {
    }
}
