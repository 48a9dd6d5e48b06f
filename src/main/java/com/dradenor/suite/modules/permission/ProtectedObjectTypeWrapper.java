/*
 * Wraps a protected object type together with its sort order and an optional list of child nodes,
 * so that it can take part in tree ordering as a WrappedTreeOrderable.
 */
package com.dradenor.suite.modules.permission;

import com.dradenor.suite.kernel.orderable.TreeOrderable;
import com.dradenor.suite.kernel.orderable.WrappedTreeOrderable;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ProtectedObjectTypeWrapper implements WrappedTreeOrderable<ProtectedObjectType>
{
    private ProtectedObjectType protectedObjectType;
    private int order;
    private List<TreeOrderable> children;

    public ProtectedObjectTypeWrapper(final ProtectedObjectType protectedObjectType, final int order)
    {
        this.protectedObjectType = protectedObjectType;
        this.order = order;
    }

    /**
     * Null until setChildren or addChild is called.
     */
    public List<TreeOrderable> getChildren()
    {
        return children;
    }

    /**
     * Replaces any children added so far, and later addChild calls append to the list given here.
     */
    public void setChildren(final List<TreeOrderable> children)
    {
        this.children = children;
    }

    public int getOrder()
    {
        return order;
    }

    @Override
    public ProtectedObjectType getWrappedElement()
    {
        return protectedObjectType;
    }

    /**
     * Creates the child list on first use, so a wrapper that never gets a child keeps a null list.
     */
    public void addChild(final ProtectedObjectTypeWrapper child)
    {
        if (children == null)
        {
            children = new ArrayList<>();
        }
        children.add(child);
    }
}
