/*
 * Record that computes each cell and its child list only on first request, through the two
 * abstract hooks, and then caches the results. Boolean ready flags mark computed slots, so a hook
 * that returns null is not called again for that slot.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectRecord;

import java.util.List;

public abstract class LazyObjectRecord implements IObjectRecord {
    protected Object     object;
    protected Object[]   cells    = null;
    protected List<IObjectRecord> children = null;

    private boolean      childrenReady = false;
    private boolean[]    cellsReady    = null;

    /**
     * countOfCells fixes getCellsCount; a value of zero gives a record with no cells.
     */
    public LazyObjectRecord(Object object, int countOfCells) {
        this.object = object;
        this.cells = new Object[countOfCells];
        this.cellsReady = new boolean[countOfCells];
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public Object getCell(int index) {
        // The index must lie in 0..countOfCells-1; any other value throws
        // ArrayIndexOutOfBoundsException.
        if (!cellsReady[index]) {
            cells[index] = calculateCell(index);
            cellsReady[index] = true;
        }
        return cells[index];
    }

    @Override
    public int getCellsCount() {
        return cells.length;
    }

    /**
     * These records have no extra cells.
     */
    @Override
    public Object getExtraCell(int index) {
        return null;
    }

    @Override
    public int getExtraCellsCount() {
        return 0;
    }

    @Override
    public List<IObjectRecord> getChildren() {
        // A flag is used instead of a null check because calculateChildren may itself return null.
        if (!childrenReady) {
            children = calculateChildren();
            childrenReady = true;
        }
        return children;
    }

    protected abstract List<IObjectRecord> calculateChildren();

    protected abstract Object calculateCell(int index);

}
