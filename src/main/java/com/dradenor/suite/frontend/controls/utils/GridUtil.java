/*
 * Collects the objects behind a grid's rows, in row order, into a new list.
 */
package com.dradenor.suite.frontend.controls.utils;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.grid.IGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridUtil {

    public static List<Object> getVisibleObjects(IGrid grid) {
        List<Object> list = new ArrayList<Object>();
        List<? extends IGridRow> rows = grid.getRows();
        if (rows != null) {
            int count;
            if (grid instanceof DSGrid) {
                // A DSGrid holding more rows than getMaxRowCount drops its last row; e.g. max 10
                // with 11 rows yields 10 objects, but exactly 10 rows yields all 10.
                count = rows.size() > grid.getMaxRowCount() ? rows.size() - 1 : rows.size(); //don't take last row
            } else {
                count = rows.size();
            }
            for (int i = 0; i < count; i++) {
                IGridRow row = rows.get(i);
                list.add(row.getObject());
            }
            return list;

        } else {
            // A null row list gives an immutable empty list, not a new ArrayList.
            return Collections.emptyList();
        }
    }

}
