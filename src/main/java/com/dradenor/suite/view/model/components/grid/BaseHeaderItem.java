/*
 * Implements shared column-header behaviour: sortable and deletable flags, a width delta, and a
 * sort order that clicks and sort calls change before telling the owning grid through
 * onHeaderClick. Two headers are equal when their ids match.
 */
package com.dradenor.suite.view.model.components.grid;

public abstract class BaseHeaderItem implements IMHeaderItem {

    public static final int DEFAULT_DELTA_WIDTH = 15;
    private IMGrid grid;
    private boolean sortable;
    private boolean deletable;
    private int deltaWidth = DEFAULT_DELTA_WIDTH;
    /**
     * Starts at DEFAULT, which click treats like any order other than NONE, ASCENDING or
     * DESCENDING.
     */
    private SortOrder sortOrder = SortOrder.DEFAULT;

    protected BaseHeaderItem(IMGrid grid) {
        this.setGrid(grid);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof IHeaderItem)) {
            return false;
        }

        // Compares ids only, against any IHeaderItem implementation, so getId must not return null
        // here.
        return this.getId().equals(((IHeaderItem) obj).getId());
    }

    @Override
    public boolean isSortable() {
        return this.sortable;
    }

    @Override
    public SortOrder getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public int getDeltaWidth() {
        return this.deltaWidth;
    }

    @Override
    public void click() {
        // Non-sortable headers ignore clicks and do not notify the grid.
        if (this.isSortable()) {

            // NONE and DESCENDING go to ASCENDING, ASCENDING goes to DESCENDING, and any other
            // order goes to NONE. From the initial DEFAULT, the first click gives NONE and the
            // second gives ASCENDING.
            switch (sortOrder) {
                case NONE:
                    sortOrder = SortOrder.ASCENDING;
                    break;
                case ASCENDING:
                    sortOrder = SortOrder.DESCENDING;
                    break;
                case DESCENDING:
                    sortOrder = SortOrder.ASCENDING;
                    break;
                default:
                    sortOrder = SortOrder.NONE;
                    break;
            }

            // The grid must be set here; clearHeaderItems sets it to null on items it removes.
            this.grid.onHeaderClick(this);
        }
    }

    @Override
    public void sortAscending() {
        // The grid is notified only when the order actually changes, so repeated calls do not
        // notify it again.
        if (this.isSortable() && !SortOrder.ASCENDING.equals(this.getSortOrder())) {
            this.setSortOrder(SortOrder.ASCENDING);
            this.grid.onHeaderClick(this);
        }
    }

    @Override
    public void sortDescending() {
        if (this.isSortable() && !SortOrder.DESCENDING.equals(getSortOrder())) {
            this.setSortOrder(SortOrder.DESCENDING);
            this.grid.onHeaderClick(this);
        }
    }

    @Override
    public IMHeaderItem setGrid(IMGrid grid) {
        this.grid = grid;
        return this;
    }

    @Override
    public IMHeaderItem setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    @Override
    public IMHeaderItem setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    @Override
    public IMHeaderItem setDeltaWidth(int deltaWidth) {
        this.deltaWidth = deltaWidth;
        return this;
    }

    @Override
    public boolean isDeletable() {
        return this.deletable;
    }

    @Override
    public IMHeaderItem setDeletable(boolean deletable) {
        this.deletable = deletable;
        return this;
    }
}
