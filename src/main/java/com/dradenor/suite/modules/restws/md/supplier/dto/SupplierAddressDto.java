/*
 * Postal address of a supplier as seven string elements set one by one through setters. The
 * address type is plain text, no part is required, and any part left null writes no element.
 */
package com.dradenor.suite.modules.restws.md.supplier.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Supplier address.
 */
@XmlType(name = "supplier-address", namespace = "http://dradenor.com/suite/restws")
public class SupplierAddressDto extends AbstractRestObject {
    @XmlElement
    private String supplierAddressType;

    /**
     * The street is split into two lines, each written as its own element.
     */
    @XmlElement
    private String street1;

    @XmlElement
    private String street2;

    @XmlElement
    private String postalCode;

    @XmlElement
    private String city;

    /**
     * State and country are free text; no code list is enforced here.
     */
    @XmlElement
    private String state;

    @XmlElement
    private String country;

    public void setSupplierAddressType(String supplierAddressType) {
        this.supplierAddressType = supplierAddressType;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
