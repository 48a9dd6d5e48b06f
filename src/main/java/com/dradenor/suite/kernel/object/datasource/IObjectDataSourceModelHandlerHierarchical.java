/*
 * Adds one accessor to the plain model handler contract, so tree-shaped handlers can be told apart
 * and their child column found.
 */
package com.dradenor.suite.kernel.object.datasource;

/**
 * Model handler whose objects form a tree: each object's children are in the named column.
 */
public interface IObjectDataSourceModelHandlerHierarchical extends IObjectDataSourceModelHandler {

	String getChildColumnName();
}
