/*
 * Names the supplier type of a supplier event by code and readable description. JAXB writes both
 * fields as elements, and either is left out when null.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Supplier type of a supplier event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierEventDataType", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class SupplierEventDataType {

    private String supplierType;
    private String description;

    public String getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
