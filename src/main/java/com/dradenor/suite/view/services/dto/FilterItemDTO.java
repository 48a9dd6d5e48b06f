/*
 * Like ColumnItemDTO but carries a caption; the caption is fixed at construction, and instances
 * compare only by identity.
 */
package com.dradenor.suite.view.services.dto;

import java.io.Serializable;

/**
 * A filter item as the grid offers it to the search panel settings, by its caption.
 */
public class FilterItemDTO implements Serializable {

    private final String caption;

    public FilterItemDTO(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
