/*
 * Stateless column data presentation that carries no settings of its own.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

public class DateColumnDataPresentation extends BaseColumnDataPresentation {

    public DateColumnDataPresentation() {
    }
}
