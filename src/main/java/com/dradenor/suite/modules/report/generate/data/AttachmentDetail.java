/*
 * Immutable holder of one string, fixed at construction and read through getName.
 */
package com.dradenor.suite.modules.report.generate.data;

/**
 * One attachment of a question in the inquiry print view, as file name with its size.
 */
public class AttachmentDetail {

    private final String name;

    public AttachmentDetail(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
