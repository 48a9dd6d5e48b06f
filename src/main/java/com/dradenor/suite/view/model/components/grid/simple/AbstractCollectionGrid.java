package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.view.model.components.grid.GridCell;
import com.dradenor.suite.view.model.components.grid.IGridCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a simple grid, which fields and their getters should be defined
 * in the application. **Extending the AbstractCollectionGrid** class
 * implies for the subclass
 * <ul>
 * <li>containing (containing list itself) data to be represented
 * <li>providing field names of data which should be represented and their order
 * <li>providing possibility to specify logic of displaying data &mdash; filtering
 * it according to some specified filter or, for example, sorting data. It means that
 * setting and receiving the set of <code>T</code> objects should act differently,
 * than the standard methods
 * '<b><code>set/getObjectCollection(Collection&lt;T&gt; dataCollection)</code></b>'
 * do.
 * <li>providing possibility to calculate value of a specified field of a
 * <code>T</code> object.
 * </ul>
 *
 * @param <T> the type of object, which is represented in the grid rows; the
 *            {@link AbstractCollectionGrid} uses {@link Collection} as data list.
 */
public abstract class AbstractCollectionGrid<T> extends SimpleGrid<T> implements ICollectionGrid<T> {

    /**
     * Never null when assertions are on; an empty array yields rows with no cells.
     */
    private String fieldNameList[];
    private Collection<T> objectCollection;

    /**
     * Creates instance of the {@link AbstractCollectionGrid}.
     *
     * @param anFieldNameList     {@link String} array of field names, for which values should be
     *                            set separately to the {@link GridCell}'s value
     *                            while creating new {@link GridCell} for a newly
     *                            created row for the specified &lt;T&gt; object
     * @param anObjectCollection  {@link Collection} of &lt;T&gt; objects for
     *                            representation in the grid data
     */
    protected AbstractCollectionGrid(String[] anFieldNameList, Collection<T> anObjectCollection) {
        setFieldNameList(anFieldNameList);
        setObjectCollection(anObjectCollection);
    }

    /**
     * Calls <code>this(new String[0], anObjectCollection)</code>.
     */
    protected AbstractCollectionGrid(List<T> anObjectCollection) {
        // No field names, so rows built from this list carry no cells until setFieldNameList is
        // called.
        this(new String[0], anObjectCollection);
    }

    /**
     * Calls <code>this(new String[0], anObjectCollection)</code>.
     */
    protected AbstractCollectionGrid(Collection<T> anObjectCollection) {
        this(new String[0], anObjectCollection);
    }

    protected abstract Object getValueByPropertyResolver(T object, String key);

    /**
     * @see com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid#getVisibleCollection()
     */
    @Override
    public Collection<T> getVisibleCollection() {
        return objectCollection;
    }

    /**
     * Get non-immutable list of representation rows for the specified <code>objectList</code>.
     *
     * @param objectList list of &lt;T&gt; objects for
     *                   representation as {@link IMSimpleGridRow}'s interface
     * @return              {@link List} of {@link IMSimpleGridRow}'s, one for each
     *                      object of the specified <code>objectList</code>
     */
    public List<? extends IMSimpleGridRow<T>> getRows(Collection<T> objectList) {

        List<IMSimpleGridRow<T>> resultRowList = new ArrayList<IMSimpleGridRow<T>>();
        if (objectList != null) {
            for (Iterator<T> dataIterator = objectList.iterator(); dataIterator.hasNext();) {
                final T curObject = dataIterator.next();
                // The row is given this list before it is filled, so cells added below appear in
                // the row.
                final List<IGridCell> gridCells = new ArrayList<IGridCell>();
                final IMSimpleGridRow<T> row = new PlainSimpleGridRow<T>(curObject, gridCells);
                // One cell per field name, in array order; e.g. {"name","age"} gives two cells per
                // row.
                for (String curFieldName : fieldNameList) {
                    Object fieldValue = getValueByPropertyResolver(curObject, curFieldName);
                    GridCell cell = new GridCell(fieldValue != null ? fieldValue : null, isCellVisible(curObject, curFieldName, fieldValue)) {
                        @Override
                        public void dblClick() {
                            // The grid handler runs before the row's own double-click handler.
                            AbstractCollectionGrid.this.onCellDblClick(this);
                            row.dblClick();
                        }
                    };
                    gridCells.add(cell);
                }
                // Each row is linked back to this grid so row events can reach it.
                row.setGrid(this);
                resultRowList.add(row);
            }
            return resultRowList;
        } else {
            return resultRowList;
        }

    }

    @Override
    public List<? extends IMSimpleGridRow<T>> getRows() {
        // Rows are rebuilt on every call, so new cell objects are created each time.
        return getRows(getVisibleCollection());
    }


    /**
     * Returns whether the gridCell of a row is visible
     *
     * @param rowObject Object of a data row for which the gridCell is represented
     * @param fieldName Field name
     * @param fieldValue Field value
     * @return Returns true if the gridCell is visible. Yes by default.
     */
    public boolean isCellVisible(T rowObject, String fieldName, Object fieldValue) {
        return true;
    }

    /**
     * Set {@link String} array of field names, for which values should be
     * set separately to the {@link GridCell}'s value while creating new
     * {@link GridCell} for a specified &lt;T&gt; object.
     *
     * @param fieldNameList property names used to access data objects
     */
    public void setFieldNameList(String[] fieldNameList) {
        // Only checked when assertions are enabled; a null array makes getRows throw for non-empty
        // data.
        assert fieldNameList != null : "fieldNameList is null";
        this.fieldNameList = fieldNameList;
    }

    /**
     * @see com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid#getObjectCollection()
     */
    @Override
    public Collection<T> getObjectCollection() {
        // Read-only view of the live collection, so later adds and removes show through; null
        // stays null.
        return objectCollection != null ? Collections.unmodifiableCollection(objectCollection) : null;
    }

    /**
     * @see com.dradenor.suite.view.model.components.grid.simple.ICollectionGrid#setObjectCollection(Collection)
     */
    @Override
    public void setObjectCollection(Collection<T> objectCollection) {
        // The collection is kept as given, not copied, so outside changes affect the grid.
        this.objectCollection = objectCollection;
    }

    @Override
    public void addObject(T object) {
        assert object != null;
        // Created lazily so a grid constructed without data can still take objects.
        if (objectCollection == null) {
            objectCollection = new ArrayList<T>();
        }
        objectCollection.add(object);
    }

    @Override
    public void removeObject(T object) {
        assert object != null;
        // Removing from a grid that has no collection does nothing.
        if (objectCollection != null) {
            objectCollection.remove(object);
        }
    }

    /**
     * Get field names, for which values should be set separately to the
     * {@link GridCell}'s value while creating new {@link GridCell}'s for a
     * specified &lt;T&gt; object.
     *
     * @return {@link String} array of filed names, for which values should be
     *         set separately
     */
    public String[] getFieldNameList() {
        return fieldNameList;
    }
}
