/*
 * Holds one sourcing event (RFx) as a JAXB type nested inside a larger message. FIELD access binds
 * every field, so each is written as an element named after the field with no annotations needed.
 * There is no root element annotation, so the type is only marshalled as part of an enclosing
 * object.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One sourcing event (RFx) of the sourcing system, as carried in a sourcing updated event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sourcingEventData", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public class SourcingEventData {

    /**
     * Adding, renaming or removing a field changes the XML element names and therefore the message
     * format.
     */
    private String title;
    private String type;
    private String style;
    /**
     * JAXB writes these java.util.Date fields as xs:dateTime values. A null time leaves its
     * element out.
     */
    private Date openTime;
    private Date closeTime;
    /**
     * Both VSM ids are plain strings, with no lookup or validation here.
     */
    private String supplierVsmId;
    private String materialGroupVsmId;
    private String status;
    private String link;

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public String getSupplierVsmId() {
        return supplierVsmId;
    }

    public void setSupplierVsmId(String supplierVsmId) {
        this.supplierVsmId = supplierVsmId;
    }

    public String getMaterialGroupVsmId() {
        return materialGroupVsmId;
    }

    public void setMaterialGroupVsmId(String materialGroupVsmId) {
        this.materialGroupVsmId = materialGroupVsmId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
