package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;

import java.util.List;

/**
 * Specialized, functional object to handle deletion of object, mapped to a tree DataTreeStructure on Persist layer.
 *
 */
@Deprecated
public interface HierarchicalBasicEntityDeleter<HBE extends HierarchicalBasicEntity> extends BasicEntityDeleter<HBE> {

    /**
     * Method returns list of children of {@param basicEntity}, that are locked by foreign session
     *
     * @param basicEntity {@link HierarchicalBasicEntity} object to search for their children
     *
     * @return children of {@param basicEntity}, that are locked by foreign session
     */
    List<HBE> listLockedChildren(HBE basicEntity);

    /**
     * Mark deleted state of {@param basicEntity}, with its children.
     * @param basicEntity {@link HierarchicalBasicEntity} object to be deleted
     * @param includeChildren include basicEntity's children to deletion
     */
    void markDeleted(HBE basicEntity, boolean includeChildren);

    /**
     * Verify existence of not deleted parent in hierarchy tree of {@param basicEntity}
     * @param basicEntity {@link HierarchicalBasicEntity} obejct to check for parent existence
     * @return true, if {@param basicEntity} has not deleted parent... Othervise returns false
     */
    boolean hasValidParent(HBE basicEntity);



}
