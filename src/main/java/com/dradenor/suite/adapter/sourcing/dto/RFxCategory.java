/*
 * Holds the category part of a sourcing record; its master id becomes the material group id on
 * each SourcingDTO.
 */
package com.dradenor.suite.adapter.sourcing.dto;

public class RFxCategory {

    private String vsmMasterId;
    private String href;

    public String getVsmMasterId() {
        return vsmMasterId;
    }

    public void setVsmMasterId(String vsmMasterId) {
        this.vsmMasterId = vsmMasterId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
