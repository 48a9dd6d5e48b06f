/*
 * Supplies the text a proxy box shows instead of real content.
 */
package com.dradenor.suite.frontend.model.components.subtab;

public interface NotAvailableInitBox {

    String getNotAvailableLabel();

}
