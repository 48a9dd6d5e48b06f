/*
 * Models a tree grid row whose children are fetched one level at a time from the grid's data
 * source and appended to a cached list. getChildren decides how many more rows to request,
 * loadChildren runs the query and records whether the source ran out, and expand and collapse flip
 * the expanded flag and then tell the grid. Every tree operation requires hasChildren, which the
 * wrapped data source row answers.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.ITreeRowForOneLevel;
import com.dradenor.suite.view.model.components.grid.IMGrid;

import java.util.ArrayList;
import java.util.List;

public class DSGridTreeRowForOneLevel extends DSGridRow {

    private boolean expanded;
    private DSGridRow parent;
    /**
     * Null until first needed; once created, this class only appends rows to it.
     */
    protected List<DSGridTreeRowForOneLevel> children;
    /**
     * Set once a query returns fewer rows than requested; while true, getChildren issues no
     * further queries.
     */
    private boolean loadedAllChildren;

    public DSGridTreeRowForOneLevel(IMGrid grid, DSGridRow parent, ITreeRowForOneLevel row) {
        super(grid, row);

        this.parent = parent;
        loadedAllChildren = false;
    }

    public DSGridRow getParent() {
        return parent;
    }

    @Override
    public List<? extends DSGridTreeRowForOneLevel> getChildren() {
        if (!hasChildren()) {
            throw new InappropriateUsageException(new TranslatableLabel(
                "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
        }

        if (children == null) {
            children = new ArrayList<DSGridTreeRowForOneLevel>();
        }

        // Loads only up to the grid's maximum row count. With a maximum of 50 and 20 children
        // cached, it asks for offset 20 and limit 30; afterwards the list holds at most 50 and no
        // more loading happens, even if the source has more children.
        if (!loadedAllChildren && children.size() < getGrid().getMaxRowCount()) {
            loadChildren(children.size(), getGrid().getMaxRowCount() - children.size(), children);
        }

        return children;
    }

    public boolean hasChildren() {
        return getRow().hasChildren();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        if (!hasChildren()) {
            throw new InappropriateUsageException(new TranslatableLabel(
                "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
        }
        
        // The flag is set before the grid is notified, so the grid sees the new state.
        expanded = true;
        getGrid().onRowExpanded(this);    
    }

    @Override
    public void collapse() {
        if (!hasChildren()) {
            throw new InappropriateUsageException(new TranslatableLabel(
                "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
        }
        
        expanded = false;
        getGrid().onRowCollapsed(this);
    }

    public void setParent(DSGridRow parent) {
        this.parent = parent;
    }
    
    /**
     * The cast always holds because the only constructor takes an ITreeRowForOneLevel.
     */
    public ITreeRowForOneLevel getRow() {
        return (ITreeRowForOneLevel) super.getRow();
    }

    public void loadChildren(int offsetToLoad, int limitToLoad, List<DSGridTreeRowForOneLevel> destGridRowList) {
        final List<ITreeRowForOneLevel> dataSourceRowList = getGrid().getDataSource().selectOneLevel(getRow(), offsetToLoad, limitToLoad);

        assert dataSourceRowList != null : "dataSourceRowList is null";

        for (ITreeRowForOneLevel curRow : dataSourceRowList) {
            // Each new child gets this row as its parent and shares this row's grid.
            destGridRowList.add(new DSGridTreeRowForOneLevel(getGrid(), this, curRow));
        }

        // A short page marks the end: asking for 30 and getting 12 sets the flag, while getting
        // all 30 leaves it false.
        loadedAllChildren = dataSourceRowList.size() < limitToLoad;
    }

    public void setLoadedAllChildren(boolean loadedAllChildren) {
        this.loadedAllChildren = loadedAllChildren;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DSGridTreeRowForOneLevel)) return false;
        if (!super.equals(o)) return false;

        DSGridTreeRowForOneLevel that = (DSGridTreeRowForOneLevel) o;

        // Parents are compared with their own equals, so for nested tree rows the check walks up
        // the whole ancestor chain.
        if (parent != null ? !parent.equals(that.parent) : that.parent != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash includes the parent, so calling setParent on a row held in a hash-based
        // collection leaves it in the wrong bucket.
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        return result;
    }

}
