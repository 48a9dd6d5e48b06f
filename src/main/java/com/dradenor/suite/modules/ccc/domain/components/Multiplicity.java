/*
 * Enumerates how many values a component may hold, pairing a count (none, single, multiple) with
 * whether at least one value is required.
 */
package com.dradenor.suite.modules.ccc.domain.components;

public enum Multiplicity {
    NONE,
    ONE,
    ONE_MANDATORY,
    MULTIPLE,
    MULTIPLE_MANDATORY;

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isSingle() {
        return this == ONE || this == ONE_MANDATORY;
    }

    public boolean isMultiple() {
        return this == MULTIPLE || this == MULTIPLE_MANDATORY;
    }

    public boolean isMandatory() {
        return this == ONE_MANDATORY || this == MULTIPLE_MANDATORY;
    }
}
