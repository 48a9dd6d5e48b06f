/*
 * Describes one phone of a supplier event: a numeric vsmId, the number as a string, and its type
 * as a code plus a readable description. JAXB writes each field as an element named after it.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Phone of a supplier event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierEventDataPhone", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class SupplierEventDataPhone {

    private Long vsmId;
    private String phoneNumber;
    /**
     * The type code and typeDescription are sent separately and are never derived from each other
     * here.
     */
    private String phoneType;
    private String typeDescription;

    public Long getVsmId() {
        return vsmId;
    }

    public void setVsmId(Long vsmId) {
        this.vsmId = vsmId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }
}
