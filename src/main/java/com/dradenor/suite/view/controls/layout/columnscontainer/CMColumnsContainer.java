/*
 * Joins the columns-container contract with the CM auto-controls container contract for children
 * bounded to CMColumn.
 */
package com.dradenor.suite.view.controls.layout.columnscontainer;

import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.column.CMColumn;

public interface CMColumnsContainer<C extends CMColumn> extends CColumnsContainer<C>, CMAutoControlsContainer<C> {
}
