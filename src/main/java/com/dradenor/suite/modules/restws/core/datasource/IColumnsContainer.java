/*
 * Lets an implementing type expose its ColumnsContainer of columns.
 */
package com.dradenor.suite.modules.restws.core.datasource;

public interface IColumnsContainer {
    ColumnsContainer getColumnsContainer();
}
