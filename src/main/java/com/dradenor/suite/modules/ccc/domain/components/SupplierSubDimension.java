/*
 * Enumerates two supplier sub-dimension values: NONE and CONTRACT.
 */
package com.dradenor.suite.modules.ccc.domain.components;

public enum SupplierSubDimension {
    NONE,
    CONTRACT
}
