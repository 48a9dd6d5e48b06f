/*
 * Mutable bean mirroring one RFx entry field by field. It neither parses nor validates, so each
 * field holds whatever the mapping or a setter put there, null included.
 */
package com.dradenor.suite.adapter.sourcing.dto;

import java.util.Date;

/**
 * One RFx of the sourcing REST service's JSON answer.
 */
public class RFxData {

    private RFxCategory category;
    /**
     * endDate and startDate are stored as given, with no check of their order; the getters return
     * the same Date instances, not copies.
     */
    private Date endDate;
    private String name;
    private Date startDate;
    /**
     * status, style and type are kept as free text, not enums, so a value the code does not know
     * is held without error.
     */
    private String status;
    private String style;
    private String type;
    /**
     * The web page address is kept as text and is not checked to be a well-formed URL.
     */
    private String webpage;

    public RFxCategory getCategory() {
        return category;
    }

    public void setCategory(RFxCategory category) {
        this.category = category;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWebpage() {
        return webpage;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }
}
