/*
 * Read-only view of a cell: its value and whether it is visible.
 */
package com.dradenor.suite.datasource;

public interface ICell {

    boolean isVisible();

    Object getObject();

}
