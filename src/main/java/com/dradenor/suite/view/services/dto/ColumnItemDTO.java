/*
 * Immutable, serializable holder of one identifier, which may be null; it has no equals, so
 * instances compare by identity.
 */
package com.dradenor.suite.view.services.dto;

import java.io.Serializable;

/**
 * A grid column as the grid offers it to the search panel settings, by its identifier.
 */
public class ColumnItemDTO implements Serializable {

    private final String identifier;

    public ColumnItemDTO(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
