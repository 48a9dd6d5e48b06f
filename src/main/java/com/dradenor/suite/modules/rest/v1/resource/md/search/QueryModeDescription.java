/*
 * Describes how a search query is scoped: flat (PLANE), whole tree (TREE), or a tree limited to
 * one parent. Instances come only from the static factories, which hand back the two shared
 * constants whenever no parent is given.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.google.common.base.Preconditions;

public class QueryModeDescription {


    public static QueryModeDescription PLANE = new QueryModeDescription (false, null);

    public static QueryModeDescription TREE = new QueryModeDescription (true, null);

    private final Boolean treeMode;

    private final Long parentId;

    private QueryModeDescription(Boolean treeMode, Long parentId) {
        this.treeMode = treeMode;
        this.parentId = parentId;
    }


    /**
     * A parent id always produces tree mode, and a null id is rejected with NullPointerException.
     */
    public static QueryModeDescription create( Long parentId ) {
        Preconditions.checkNotNull (parentId);
        return new QueryModeDescription(true, parentId);
    }

    public static QueryModeDescription create( Boolean treeMode ) {
        return treeMode ? TREE : PLANE;
    }

    public static QueryModeDescription create() {
        return PLANE;
    }



    public Boolean isTreeMode() {
        return treeMode;
    }

    public Long getParentId() {
        return parentId;
    }
}
