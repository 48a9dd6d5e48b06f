/*
 * Read access to grid column and form control captions, plus the prefixes used for default
 * captions.
 */
package com.dradenor.suite.metadata.model;

/**
 *
 * Metadata element with caption.
 */
public interface ICaptionHolder {

    String GRID_COLUMN_PREFIX = "tableColumn.";
    String FORM_CONTROL_PREFIX = "formPanel.";

    String getGridColumnCaption();

    String getFormControlCaption();

}
