/*
 * Enumerates four base pillars, each carrying a plural title that toString also returns, so a
 * constant prints as that plural word.
 */
package com.dradenor.suite.modules.restws.segments;

public enum BasePillar {

    SUPPLIER("suppliers"),

    ORGANIZATION("organizations"),

    CATEGORY("categories"),

    REGION("regions");

    private String pluralTitle;

    BasePillar(String pluralTitle) {
        this.pluralTitle = pluralTitle;
    }

    public String getPluralTitle() {
        return pluralTitle;
    }

    @Override
    public String toString() {
        return pluralTitle;
    }
}
