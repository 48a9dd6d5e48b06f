/*
 * Mutable bean for one sourcing event tied to a supplier, filled through setters and read through
 * getters with nothing checked in between. Any field may therefore be null.
 */
package com.dradenor.suite.adapter.sourcing.dto;

import java.util.Date;

/**
 * One sourcing event (RFx) a supplier takes part in, as handed to the sourcing event data.
 */
public class SourcingDTO {

    /**
     * The account is referenced by a uuid string, while the supplier and material group below use
     * VSM ids, a different kind of key.
     */
    private String accountUuid;
    /**
     * closeTime and openTime are kept as the Date objects passed in, with no check that openTime
     * comes first. A change to a returned Date changes this bean too.
     */
    private Date closeTime;
    private String link;
    /**
     * materialGroupVsmId and supplierVsmId are stored as plain strings and are not looked up or
     * validated here.
     */
    private String materialGroupVsmId;
    private Date openTime;
    /**
     * status, style and type are free text strings; no fixed set of values is enforced here.
     */
    private String status;
    private String style;
    private String supplierVsmId;
    private String title;
    private String type;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMaterialGroupVsmId() {
        return materialGroupVsmId;
    }

    public void setMaterialGroupVsmId(String materialGroupVsmId) {
        this.materialGroupVsmId = materialGroupVsmId;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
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

    public String getSupplierVsmId() {
        return supplierVsmId;
    }

    public void setSupplierVsmId(String supplierVsmId) {
        this.supplierVsmId = supplierVsmId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
