package com.dradenor.suite.view.model.components.common.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of tree-like structure node, which contains any type of object and provides finding parent and child nodes.
 *
 * @param <O> type of stored Object (information item).
 */
public class Node<O> implements INode<O> {
    private O object; // "interesting" representation or information item
    private Node<O> parent; // parent object (for root element parent is null)
    /**
     * Stays null until the first addChildren call and is not reset once the last child is removed.
     */
    private List<Node<O>> children; // child nodes, created on first added child

    /**
     * Only stored here; it has no part in the tree links.
     */
    private int number; // item number

    public Node(O object) {
        this.object = object; // set as necessary parameter (interesting object)
    }

    public Node() {
    }

    @Override
    public O getObject() {
        return object;
    }

    public void setObject(O object) {
        this.object = object;
    }

    @Override
    public Node<O> getParent() {
        return this.parent;
    }

    @Override
    public List<? extends Node<O>> getChildren() {
        // Returns the live list or null, so changing it directly skips the parent updates.
        return this.children;
    }

    @Override
    public boolean hasChildren() {
        if (this.children == null || this.children.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A node already attached to another parent is not detached from it, so it ends up in two
     * child lists while its parent points only here.
     */
    public void addChildren(Node<O> node) {
        assert node != null;
        if (this.children == null) {
            this.children = new ArrayList<Node<O>>();
        }
        // Duplicate and null checks apply only with assertions enabled; otherwise a duplicate is
        // added twice.
        assert !this.children.contains(node);
        this.children.add(node);
        node.setParent(this);
    }

    public void removeChildren(Node<O> node) {
        assert node != null;
        if (this.children != null) {
            this.children.remove(node);
            // The parent is cleared even when the node was not a child here, as long as this node
            // has a child list.
            node.setParent(null);
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    protected void setParent(Node<O> parent) {
        this.parent = parent;
    }
}
