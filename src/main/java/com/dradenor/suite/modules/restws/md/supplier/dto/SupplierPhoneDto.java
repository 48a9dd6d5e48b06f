/*
 * Phone number with its type as two free-text elements; neither value is checked or formatted
 * here.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Supplier phone number with its type.
 */
@XmlType(name = "supplier-phone", namespace = "http://dradenor.com/suite/restws")
public class SupplierPhoneDto extends AbstractRestObject {
    @XmlElement
    private String type;

    @XmlElement
    private String number;

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
