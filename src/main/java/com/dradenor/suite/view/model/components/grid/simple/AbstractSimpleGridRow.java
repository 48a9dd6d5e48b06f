/*
 * Base row for simple grids that holds the represented object, its cell list and two flags:
 * whether it matches the filter and whether it matches the business rule, the latter defaulting to
 * true. Cells are supplied either as a list, kept by reference, or as varargs, copied into a fresh
 * ArrayList.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.view.model.components.grid.AbstractGridRow;
import com.dradenor.suite.view.model.components.grid.IGridCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of row for simple grids.
 *
 * @param <T>           Domain/Entity/DTO/Whatever object class instances of which are represented by this row object.
 */
public abstract class AbstractSimpleGridRow<T> extends AbstractGridRow implements IMSimpleGridRow<T> {

    private List<IGridCell> gridCells;

    private boolean satisfyFilter;
    /**
     * Starts true, and no constructor changes it; only setSatisfyBusinessRule does.
     */
    private boolean satisfyBusinessRule = true;

    public AbstractSimpleGridRow(T theObject, boolean isSatisfyFilter, List<IGridCell> theGridCells) {
        super(null);
        object = theObject;
        gridCells = theGridCells;
        satisfyFilter = isSatisfyFilter;
    }

    public AbstractSimpleGridRow(T theObject, boolean isSatisfyFilter, IGridCell ... theGridCells) {
        // Passes a null list first, then setCells copies the varargs, so the row never keeps the
        // caller's array.
        this(theObject, isSatisfyFilter, (List<IGridCell>)null);
        setCells(theGridCells);
    }

    @Override
    public List<IGridCell> getCells() {
        return gridCells;
    }

    @Override
    public boolean isSatisfyFilter() {
        return satisfyFilter;
    }

    @Override
    public boolean isSatisfyBusinessRule() {
        return satisfyBusinessRule;
    }

    @Override
    public void setCells(List<IGridCell> theCells) {
        gridCells = theCells;
    }

    public void setCells(IGridCell ... theGridCells) {
        gridCells = new ArrayList<IGridCell>();
        for (IGridCell gridCell : theGridCells) {
            gridCells.add(gridCell);
        }
    }

    @Override
    public void setSatisfyFilter(boolean theSatisfyFilter) {
        satisfyFilter = theSatisfyFilter;
    }

    @Override
    public void setSatisfyBusinessRule(boolean theSatisfyBusinessRule) {
        satisfyBusinessRule = theSatisfyBusinessRule;
    }

    @Override
    public Object getObject() {
        // object is a field inherited from AbstractGridRow, assigned in the constructor after
        // super(null).
        return object;
    }
}
