/*
 * Grid row whose cells and its filter and business-rule flags are set from outside after the row
 * is created.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IMGridRow;

import java.util.List;

public interface IMSimpleGridRow<T> extends IMGridRow {

    void setCells(List<IGridCell> cells);

    void setSatisfyFilter(boolean satisfyFilter);

    void setSatisfyBusinessRule(boolean satisfyBusinessRule);

}
