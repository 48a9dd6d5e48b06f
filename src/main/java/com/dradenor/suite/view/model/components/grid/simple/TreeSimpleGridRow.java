/*
 * Grid row that is a node in a tree: it holds an optional parent row, a list of child rows that is
 * created on first use, and an expanded flag. Each constructor passes the object, the filter flag
 * and the cells to the superclass, as a list or as varargs. The shorter forms set parent and
 * children to null and satisfyFilter to true. addChild, removeChild and setChildren keep the
 * children's parent links matching the list. expand only takes effect on rows that have children.
 * Equality adds a parent comparison to the superclass check.
 */
package com.dradenor.suite.view.model.components.grid.simple;

import com.dradenor.suite.view.model.components.grid.IGridCell;
import com.dradenor.suite.view.model.components.grid.IGridRow;

import java.util.ArrayList;
import java.util.List;

public class TreeSimpleGridRow<T> extends AbstractSimpleGridRow<T> {
    /**
     * Null until getChildren or setChildren fills it, so other code should read it through
     * getChildren, which replaces null with an empty list.
     */
    private List<TreeSimpleGridRow<T>> children;
    private boolean expanded;
    private TreeSimpleGridRow<T> parent;

    public TreeSimpleGridRow(T object, TreeSimpleGridRow<T> parent, List<TreeSimpleGridRow<T>> children, boolean satisfyFilter,
                            List<IGridCell> gridCells) {
        super(object, satisfyFilter, gridCells);
        this.parent = parent;
        // The list is stored as given, and the children's parent links are left untouched, unlike
        // setChildren.
        this.children = children;
        // Every row starts collapsed.
        this.expanded = false;
    }

    public TreeSimpleGridRow(T object, TreeSimpleGridRow<T> parent, List<TreeSimpleGridRow<T>> children,
                             List<IGridCell> gridCells) {
        this(object, parent, children, true, gridCells);
    }

    public TreeSimpleGridRow(T object, boolean satisfyFilter, List<IGridCell> gridCells) {
        // No parent and no children; getChildren creates an empty list on first call.
        this(object, null, null, satisfyFilter, gridCells);
    }

    public TreeSimpleGridRow(T object, List<IGridCell> gridCells) {
        this(object, null, null, true, gridCells);
    }

    public TreeSimpleGridRow(List<IGridCell> gridCells) {
        this(null, null, null, true, gridCells);
    }

    public TreeSimpleGridRow(T object, TreeSimpleGridRow<T> parent, List<TreeSimpleGridRow<T>> children, boolean satisfyFilter,
                             IGridCell... gridCells) {
        // Same as the list-based full constructor, but the cells arrive as varargs.
        super(object, satisfyFilter, gridCells);
        this.parent = parent;
        this.children = children;
        this.expanded = false;
    }

    public TreeSimpleGridRow(T object, TreeSimpleGridRow<T> parent, List<TreeSimpleGridRow<T>> children, IGridCell... gridCells) {
        this(object, parent, children, true, gridCells);
    }

    public TreeSimpleGridRow(T object, boolean satisfyFilter, IGridCell... gridCells) {
        this(object, null, null, satisfyFilter, gridCells);
    }

    public TreeSimpleGridRow(T object, IGridCell... gridCells) {
        this(object, null, null, true, gridCells);
    }

    public TreeSimpleGridRow(IGridCell... gridCells) {
        this(null, null, null, true, gridCells);
    }

    @Override
    public IGridRow getParent() {
        return parent;
    }

    @Override
    public List<TreeSimpleGridRow<T>> getChildren() {
        if (children == null) {
            children = new ArrayList<TreeSimpleGridRow<T>>();
        }
        return children;
    }

    @Override
    public boolean hasChildren() {
        // Goes through getChildren, so a null list counts as no children rather than failing.
        if (getChildren().size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void expand() {
        // A leaf row stays collapsed, so isExpanded only returns true for rows with at least one
        // child.
        if (hasChildren()) {
            expanded = true;
        }
    }

    @Override
    public void collapse() {
        expanded = false;
    }

    public void expandAllRows() {
        // Depth-first: every descendant is expanded before this row. For root→A→B with B a leaf, B
        // stays collapsed, then A is expanded, then root is expanded.
        List<TreeSimpleGridRow<T>> allChildren = getChildren();
        for (TreeSimpleGridRow<T> currentRow : allChildren) {
            currentRow.expandAllRows();
        }

        expand();
    }

    public TreeSimpleGridRow<T> addChild(TreeSimpleGridRow<T> row) {
        assert row != null : "row is null";
        // No duplicate check is made, so adding the same row twice lists it twice.
        getChildren().add(row);
        row.setParent(this);
        return this;
    }

    public TreeSimpleGridRow<T> removeChild(TreeSimpleGridRow<T> row) {
        assert row != null : "row is null";
        getChildren().remove(row);
        // The parent link is cleared whether or not the row was found in the list.
        row.setParent(null);
        return this;
    }

    public void setChildren(List<TreeSimpleGridRow<T>> children) {
        // Old children are detached before the swap. If a row is in both lists, the second pass
        // sets its parent back to this row. Passing null leaves no children until getChildren
        // creates an empty list.
        assignParentToChildren(null);
        this.children = children;
        assignParentToChildren(this);
    }

    public void setParent(TreeSimpleGridRow<T> parent) {
        this.parent = parent;
    }

    private void assignParentToChildren(TreeSimpleGridRow<T> parent) {
        if (children != null) {
            for (TreeSimpleGridRow<T> currentChild : children) {
                currentChild.setParent(parent);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TreeSimpleGridRow)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        TreeSimpleGridRow that = (TreeSimpleGridRow) o;

        // Comparing parents with equals also compares each parent's parent, so the check climbs to
        // the roots. Children and the expanded flag play no part.
        if (parent != null ? !parent.equals(that.parent) : that.parent != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the parent's hash, which includes its own parent's hash, matching the parent
        // check in equals.
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        return result;
    }
}
