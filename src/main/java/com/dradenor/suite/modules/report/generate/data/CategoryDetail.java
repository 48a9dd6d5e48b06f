/*
 * Immutable triple of strings, fixed in the constructor and only read through getters.
 */
package com.dradenor.suite.modules.report.generate.data;

/**
 * One scope category (material group) of the inquiry print view: code, translated name and the
 * text it is shown with.
 */
public class CategoryDetail {

    private final String code;
    private final String name;
    private final String representation;

    /**
     * Nothing is checked, so any value may be null; all three parameters are strings, so swapped
     * arguments still compile.
     */
    public CategoryDetail(String code, String name, String representation) {
        this.code = code;
        this.name = name;
        this.representation = representation;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRepresentation() {
        return representation;
    }
}
