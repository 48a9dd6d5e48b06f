/*
 * Adds setters for the two captions declared in ICaptionHolder.
 */
package com.dradenor.suite.metadata.model;

public interface IMCaptionHolder extends ICaptionHolder {

    void setGridColumnCaption(String gridColumnCaption);

    void setFormControlCaption(String formControlCaption);

}
