/*
 * Adds setters for the sort column and direction.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

public interface IMDSGridOrder extends IDSGridOrder {

    void setGridColumn(IDSGridColumn gridColumn);

    void setAscendingOrder(boolean ascendingOrder);

}
