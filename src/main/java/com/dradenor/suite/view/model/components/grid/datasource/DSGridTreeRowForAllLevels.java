package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.ITreeRowForAllLevels;
import com.dradenor.suite.view.model.components.grid.IMGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree row whose children can be added by hand with addChild and are not loaded from the data
 * source.
 */
public class DSGridTreeRowForAllLevels extends DSGridTreeRowForOneLevel {

    public DSGridTreeRowForAllLevels(IMGrid grid, DSGridRow parent, ITreeRowForAllLevels row) {
        super(grid, parent, row);
    }

    @Override
    public List<? extends DSGridTreeRowForOneLevel> getChildren() {
        // Asking for children of a row without any is a usage error, not an empty list.
        if (!hasChildren()) {
            throw new InappropriateUsageException(new TranslatableLabel(
                "Inappropriate convention usage of the DSGridTreeRowForOneLevel class.", false));
        }

        if (children == null) {
            children = new ArrayList<DSGridTreeRowForOneLevel>();
        }

        return children;
    }

    @Override
    public boolean hasChildren() {
        // A row counts as having children if any were added by hand or the data source row reports
        // some.
        if (children != null && children.size() > 0 || getRow().hasChildren()) {
            return true;
        }

        return false;
    }

    /**
     * Added Child element to the current row. The <i>hasChildren</i> method will 
     * return true for the current row after the child added. The row will be
     * appended to the end of the children list. The <i>getChildren</i>
     * method won't issue query to the dataSource.
     * <p> Also the <i>parent</i> property of the given <b>row</b> parameter will
     * be set to the current row.
     * <p> Also the 'expanded' property of the current row won't be changed 
     * automatically. It means that the <i>isExpanded</i> can return false for the
     * row even after child added.
     * <p> The row only depend from data source interface (not dependent from the
     * data source implementation) and can be used for any data source 
     * without modifications. 
     *
     * @param treeRow dataSource tree row. The <i>parent</i> property of the
     * <b>treeRow</b> parameter will
     * be set to the current row.
     * @return <b>this</b> object reference. The child can be appended by adding
     * the following code expression on one line :
     * <pre><code>
     *     gridRow.addChild(gridRow1).addChild(gridRow2).
     *         addChild(gridRow3).addChild(gridRow4).addChild(gridRow5)
     *             ...
     * </code></pre>
     */
    public DSGridTreeRowForAllLevels addChild(DSGridTreeRowForAllLevels treeRow) {
        // A null child is rejected before the list is touched, so the list never holds null.
        if (treeRow == null) {
            throw new NullPointerException();
        }
        
        if (children == null) {
            children = new ArrayList<DSGridTreeRowForOneLevel>();
        }
        children.add(treeRow);
        treeRow.setParent(this);
        
        return this;
    }

    @Override
    public ITreeRowForAllLevels getRow() {
        return (ITreeRowForAllLevels) super.getRow();
    }

}
