/*
 * Seven category reference rule constants, with no behavior attached here.
 */
package com.dradenor.suite.modules.rating.domain.criteriaSet;

public enum CategoryReferenceRule {

    EQUAL,
    EQUAL_OR_BELOW,
    BELOW,
    INCLUDED,
    PARENT,
    ROOT,
    NONE

}
