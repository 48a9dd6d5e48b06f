package com.dradenor.suite.view.model.components.common.settings;

import java.io.Serializable;
import java.util.List;

/**
 * Abstraction of tree-like structure node, which may contain different type of objects and provides finding parent and child nodes.
 *
 * @param <O> type of stored Object (information item).
 */
public interface INode<O> extends Serializable {

    public O getObject(); // retrieve stored object ("interesting" representation or information item)

    /**
     * The parent is returned as a raw INode, so its object type is not checked.
     */
    public INode getParent(); // retrieve parent object (for root element parent is null)

    /**
     * This may be null when a node has no children, so callers should check hasChildren first.
     */
    public List<? extends INode<O>> getChildren(); // retrieve child objects

    public boolean hasChildren(); // true if any child exists
}
