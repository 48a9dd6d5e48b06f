/*
 * Seven region reference rule values, as plain constants with no fields or methods.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum RegionReferenceRule {

    EQUAL,
    EQUAL_OR_BELOW,
    BELOW,
    INCLUDED,
    PARENT,
    ROOT,
    NONE

}
