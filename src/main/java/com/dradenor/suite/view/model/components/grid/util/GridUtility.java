/*
 * Maps column identifiers onto trees of column nodes. getColumns flattens a list of trees into
 * their leaf objects. The getNodes overloads turn identifiers, taken from an iterator of columns
 * or a string list, into the matching nodes. findGridColumn searches each top-level tree
 * depth-first with a case-insensitive match and throws InappropriateUsageException when no tree
 * holds the identifier.
 */
package com.dradenor.suite.view.model.components.grid.util;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GridUtility {

    /**
     * Only leaves contribute, and the objects of inner nodes are skipped. For [A(B, C), D] the
     * result is [B, C, D]; a null list gives an empty result.
     */
    public static <T> List<T> getColumns(List<Node<T>> nodes) {
        List<T> result = new ArrayList<T>();
        if (nodes != null) {

            for (Node<T> node : nodes) {
                if (node.hasChildren()) {
                    result.addAll(getColumns((List) node.getChildren()));
                } else {
                    result.add(node.getObject());
                }
            }
        }
        return result;
    }

    public static List<Node<IDSGridColumn>> getNodes(Iterator<IDSGridColumn> iterator, List<Node<IDSGridColumn>> availableColumnNodes) {
        List<String> stringColumns = new ArrayList<String>();
        // Drains the iterator, keeping only each column's identifier for lookup.
        while (iterator.hasNext()) {
            stringColumns.add(iterator.next().getColumnIdentifier());
        }
        return getNodes(stringColumns, availableColumnNodes);
    }

    public static List<Node<IDSGridColumn>> getNodes(List<String> stringColumns, List<Node<IDSGridColumn>> availableColumnNodes) {
        List<Node<IDSGridColumn>> result = new ArrayList<Node<IDSGridColumn>>();
        if (stringColumns != null) {
            for (String columnName : stringColumns) {
                // One node per name in input order. A repeated name yields the same node twice,
                // and an unknown name throws before anything is returned.
                result.add(findGridColumn(columnName, availableColumnNodes));
            }
        }
        return result;
    }

    public static Node<IDSGridColumn> findGridColumn(String title, List<Node<IDSGridColumn>> availableColumnNodes) {
        // Counts top-level trees from 1.
        int index = 1;
        for (Node<IDSGridColumn> curColumnNode : availableColumnNodes) {
            Node<IDSGridColumn> retrievedNode;
            if ((retrievedNode = findGridColumn(title, curColumnNode)) != null) {
                // The found node is given the position of the top-level tree that contains it, not
                // its depth or its place among siblings. A match among the children of the second
                // tree gets 2.
                retrievedNode.setNumber(index);
                return retrievedNode;
            }
            index++;
        }

        throw new InappropriateUsageException(new TranslatableLabel("exception.required.column.nonexistent"));
    }

    /**
     * Pre-order search that returns the first match or null. The node's object must be non-null,
     * because its identifier is read before the children are searched.
     */
    public static Node<IDSGridColumn> findGridColumn(String title, Node<IDSGridColumn> researchableNode) {
        // 1) compare title node
        if (researchableNode.getObject().getColumnIdentifier().equalsIgnoreCase(title)) {
            return researchableNode;
        }

        // 2) iterate over children nodes
        if (researchableNode.hasChildren()) {
            for (Node<IDSGridColumn> child : researchableNode.getChildren()) {
                Node<IDSGridColumn> childNode;
                if ((childNode = findGridColumn(title, child)) != null) {
                    return childNode;
                }
            }
        }

        // 3) return null if was not found
        return null;
    }
}
