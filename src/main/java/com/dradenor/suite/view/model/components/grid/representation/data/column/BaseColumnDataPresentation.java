/*
 * Common abstract base for the column data presentations, with no state or behaviour.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

public abstract class BaseColumnDataPresentation implements IColumnDataPresentation {

    public BaseColumnDataPresentation() {
    }
}
