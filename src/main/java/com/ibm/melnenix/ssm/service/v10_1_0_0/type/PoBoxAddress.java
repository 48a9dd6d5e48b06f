/*
 * Extends Address with a single PO box number string, which JAXB binds by field and writes after
 * the inherited elements; the setter stores it unchecked.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "poBoxAddress", propOrder = {
	    "poBoxNumber"
	})
public class PoBoxAddress extends Address {

    protected String poBoxNumber;

    public String getPoBoxNumber() {
        return poBoxNumber;
    }
    public void setPoBoxNumber(String value) {
        this.poBoxNumber = value;
    }
}
