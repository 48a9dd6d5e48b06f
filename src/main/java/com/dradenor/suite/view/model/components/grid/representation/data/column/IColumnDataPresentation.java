/*
 * Serializable marker type for column data presentations that declares no methods.
 */
package com.dradenor.suite.view.model.components.grid.representation.data.column;

import java.io.Serializable;

public interface IColumnDataPresentation extends Serializable {
}
