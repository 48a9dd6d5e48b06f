/*
 * Seven supplier reference rule values, matching RegionReferenceRule's constants name for name.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum SupplierReferenceRule {
    EQUAL,
    EQUAL_OR_BELOW,
    BELOW,
    INCLUDED,
    PARENT,
    ROOT,
    NONE;
}
