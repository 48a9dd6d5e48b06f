package com.dradenor.suite.kernel.orderable;

import java.util.List;

/**
 * Object, which implements this interface, knows it's order in list, which forms tree of object.
 */
public interface TreeOrderable extends Orderable {

    /**
     * Method return list of available children
     * @return null in case of leaf node or list of children nodes
     */
    List<TreeOrderable> getChildren();

    /**
     * A null value marks a leaf. The tree code in TreeOrderableList checks for null before it
     * walks the children.
     */
    void setChildren(List<TreeOrderable> children);

}
