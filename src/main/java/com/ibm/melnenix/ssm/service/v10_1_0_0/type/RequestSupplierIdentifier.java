/*
 * Adds a primary flag to the supplier key it extends, for use as an entry in a request's supplier
 * list. Because the flag is a primitive, it is always written and defaults to false.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "requestSupplierIdentifier", propOrder = {
	    "primary"
	})
public class RequestSupplierIdentifier extends SupplierKey {

    protected boolean primary;

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean value) {
        this.primary = value;
    }
}
