package com.dradenor.suite.kernel.orderable;

import java.util.ArrayList;
import java.util.List;

/**
 * Orderable list of tree elements. Every level of the tree (the list itself and the children of each element) is kept sorted.
 */
public class TreeOrderableList extends OrderableList<TreeOrderable> {

    /**
     * This method reorder objects in @resultList according to comparator. This method is executed every time, when some manipulations
     * are done with @resultList (add, insert, set, removeAll, retainAll). It also sorts all children of every element which is in list. As a result
     * you have fully sorted tree as plain list.
     * Be careful when you define your own comparator in child realizations.
     */
    protected void sortOrderableList(List<TreeOrderable> list) {
        // Sorts this level, then recurses into each child list in place. This reorders the
        // children lists owned by the elements themselves.
        super.sortOrderableList(list);
        for (TreeOrderable obj : list) {
            if (obj.getChildren() != null) {
                sortOrderableList(obj.getChildren());
            }
        }
    }

    /**
     * If some manipulation with ordered list was executed (add, remove, insert etc.) you can get list of sorted elements
     * using this method.
     * @return all tree elements in depth-first order, wrapped elements replaced by their wrapped element
     */
    public List getPlainTreeOrderableList() {
        List result = new ArrayList();
        fillPlainTreeList(result, resultList);
        return result;
    }


    private void fillPlainTreeList(List result, List<TreeOrderable> sortedTreeList) {
        for (TreeOrderable treeOrderable : sortedTreeList) {
            // A wrapped element is emitted in place of its wrapper. The wrapper's children are
            // still traversed.
            result.add(treeOrderable instanceof WrappedTreeOrderable ? ((WrappedTreeOrderable) treeOrderable).getWrappedElement() : treeOrderable);
            if (treeOrderable.getChildren() != null) {
                // Children follow their parent directly, giving depth-first pre-order. For
                // A(children B, C) followed by D, the output is A, B, C, D.
                fillPlainTreeList(result, treeOrderable.getChildren());
            }
        }
    }
}
