package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridRow;

import java.util.List;

/**
 * Implementation of IMPlainSimpleGridRow. Used for rows that are not use tree convention,
 * but also instead of extending AbstractSimpleGridRow for each grid added
 * to target page.
 *
 * @param <T> The custom object representing particular row of grid
 */
public class PlainSimpleGridRow<T> extends AbstractSimpleGridRow<T> {
    
    /**
     * Constructor.
     * 
     * @param object Domain object 
     * @param satisfyFilter  Flag that defines whether row satisfies or not the filter.
     * @param gridCells         List of objects that should be display in this row.
     */
    public PlainSimpleGridRow(T object, boolean satisfyFilter, List<IGridCell> gridCells) {
        // Rows built this way are flat, with no parent and no children.
        super(object, satisfyFilter, gridCells);
    }    
    
    /**
     * Constructor.
     * 
     * @param object Domain object 
     * @param gridCells         List of objects that should be display in this row.
     */
    public PlainSimpleGridRow(T object, List<IGridCell> gridCells) {
        // Rows default to matching the filter.
        this(object, true, gridCells);
    }    
    
    /**
     * Constructor.
     * 
     * @param gridCells         List of objects that should be display in this row.
     */
    public PlainSimpleGridRow(List<IGridCell> gridCells) {
        // A row without a backing object; getObject returns null for it.
        this(null, true, gridCells);
    }    
    
    /**
     * Constructor.
     * 
     * @param object Domain object 
     * @param satisfyFilter  Flag that defines whether row satisfies or not the filter
     * @param gridCells         Array of objects that should be display in this row.
     */
    public PlainSimpleGridRow(T object, boolean satisfyFilter, IGridCell... gridCells) {
        super(object, satisfyFilter, gridCells);
    }    
    
    /**
     * Constructor.
     * 
     * @param object Domain object 
     * @param gridCells         Array of objects that should be display in this row.
     */
    public PlainSimpleGridRow(T object, IGridCell... gridCells) {
        this(object, true, gridCells);
    }    
    
    /**
     * Constructor.
     * 
     * @param gridCells         Array of objects that should be display in this row.
     */
    public PlainSimpleGridRow(IGridCell... gridCells) {
        this(null, true, gridCells);
    }    

    @Override
    public IGridRow getParent() {
        // A plain row is always top level.
        return null;
    }

    @Override
    public List<IGridRow> getChildren() {
        // Callers must check hasChildren first, which is always false, instead of asking for
        // children.
        throw new InappropriateUsageException(new TranslatableLabel("Inappropriate convention usage of the PlainSimpleGridRow class.", false));
    }

    @Override
    public boolean hasChildren() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void expand() {
        // Plain rows cannot be expanded or collapsed; isExpanded always reports false.
        throw new InappropriateUsageException(new TranslatableLabel("Inappropriate convention usage of the PlainSimpleGridRow class.", false));
    }

    @Override
    public void collapse() {
        throw new InappropriateUsageException(new TranslatableLabel("Inappropriate convention usage of the PlainSimpleGridRow class.", false));
    }
}
