/*
 * Field access makes JAXB map the three fields directly, and propOrder places street1, street2 and
 * type after the elements that Address contributes.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Adds the street lines and the address type; the remaining address elements come from Address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "streetAddress", propOrder = {
	    "street1",
	    "street2",
	    "type"
	})
public class StreetAddress extends Address {

    // A null field is left out of the marshalled XML.
    protected String street1;
    protected String street2;
    protected String type;

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String value) {
        this.street1 = value;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String value) {
        this.street2 = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }
}
