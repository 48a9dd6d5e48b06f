package com.dradenor.suite.datasource;

import java.util.List;

/**
 * Plain row; equality and hashCode rest only on the main object, so rows with the same object are
 * equal whatever their cells and flags.
 */
public class Row implements IRow {
    /**
     * general idea: by default we suppose that cell is visible, and rowObject used as an identifier (primary key).
     * this class don't support lazy initialization (cells);
     */
    private boolean visible;
    private Object object;
    private List<ICell> cells;

    /**
     * Identity of this flag is that if user applied some filter into main panel but relation property of main window does not satisfied this filter or filter has more
     * priority, not to show filtered tree of data, but highlights only filtered records and not satisfied records shows as not bold text.
     */
    private boolean satisfyFilter;

    /**
     * Identity of this flag is to cover any business rules that has got implementation into data source object
     */
    private boolean satisfyBusinessRule;

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Visible and satisfyBusinessRule start false; set them explicitly when needed.
     */
    public Row(Object object, List<ICell> cells, boolean satisfyFilter) {
        this.object = object;
        this.cells = cells;

        this.satisfyFilter = satisfyFilter;
    }

    public Row(Object object, List<ICell> cells, boolean satisfyFilter, boolean satisfyBusinessRule) {
        this(object, cells, satisfyFilter);

        setSatisfyBusinessRule(satisfyBusinessRule);
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public List<ICell> getCells() {
        return cells;
    }

    @Override
    public boolean isSatisfyFilter() {
        return satisfyFilter;
    }

    @Override
    public boolean isSatisfyBusinessRule() {
        return satisfyBusinessRule;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setCells(List<ICell> cells) {
        this.cells = cells;
    }

    public void setSatisfyFilter(boolean satisfyFilter) {
        this.satisfyFilter = satisfyFilter;
    }

    public void setSatisfyBusinessRule(boolean satisfyBusinessRule) {
        this.satisfyBusinessRule = satisfyBusinessRule;
    }

    /**
     * Based on object. Hence in developers school don't forget to implement hashCode every time when equals is implemented.
     *
     * @param o object for comparing
     * @return true if current row equals passed one
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Subclasses pass this check, so a tree row and a plain row with the same object are
        // equal.
        if (!(o instanceof Row)) {
            return false;
        }

        Row row = (Row) o;

        if (object != null ? !object.equals(row.object) : row.object != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null object hashes to 0, matching equals, where two null-object rows are equal.
        return object != null ? object.hashCode() : 0;
    }
}
