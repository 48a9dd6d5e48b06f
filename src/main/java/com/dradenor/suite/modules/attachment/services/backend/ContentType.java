/*
 * Maps each content type constant to the MIME string sent with a download. Only the generic binary
 * type is defined.
 */
package com.dradenor.suite.modules.attachment.services.backend;

/**
 * Content types sent with downloaded attachments.
 */
public enum ContentType {

    APPLICATION("application/octet-stream");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
