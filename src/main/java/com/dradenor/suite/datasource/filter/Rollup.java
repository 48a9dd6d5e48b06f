package com.dradenor.suite.datasource.filter;

/**
 * This is used to set the rollup level in a filter
 * for filtering hierarchal objects, (or trees).
 *
 */
public enum Rollup { 
    /**
     * DEFAULT points here, so renaming or removing this constant changes the default rollup.
     */
    This,
    ThisAndTree,
    Children,
    ThisAndChildren,
    Parents,
    ThisAndParents;

    /**
     * The default rollup value.
     */
    public static final Rollup DEFAULT = This;
}
