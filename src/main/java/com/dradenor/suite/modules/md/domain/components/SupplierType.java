/*
 * Classifies a supplier as manufacturer, distributor, or both at once.
 */
package com.dradenor.suite.modules.md.domain.components;

public enum SupplierType {
    MANUFACTURER,
    DISTRIBUTOR,
    MANUFACTURER_AND_DISTRIBUTOR
}
