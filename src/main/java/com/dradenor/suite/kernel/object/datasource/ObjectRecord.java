/*
 * A plain IObjectRecord holding an object, its cell values by index and its child records;
 * together these records form the tree that ObjectDataSource reads.
 */
package com.dradenor.suite.kernel.object.datasource;

import com.dradenor.suite.datasource.IObjectRecord;

import java.util.ArrayList;
import java.util.List;

public class ObjectRecord implements IObjectRecord {

    private Object object;

    /**
     * Both lists start empty; the other constructors store the caller's lists as given, without
     * copying them.
     */
    private List<Object> cells = new ArrayList<Object>();

    private List<IObjectRecord> children = new ArrayList<IObjectRecord>();

    public ObjectRecord() {
        super();
    }

    public ObjectRecord(List<Object> cells, List<IObjectRecord> children) {
        super();

        this.cells = cells;
        this.children = children;
    }

    public ObjectRecord(Object object, List<Object> cells, List<IObjectRecord> children) {
        this(cells, children);

        this.object = object;
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public Object getCell(int index) {
        // Throws IndexOutOfBoundsException when the index is outside the list.
        return cells.get(index);
    }

    @Override
    public int getCellsCount() {
        return cells.size();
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
        return children;
    }
}
