/*
 * Wraps supplier data that changed outside the suite into a VSM XML event, nesting it under the
 * element supplierEventData.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;
import com.dradenor.suite.messaging.bean.SupplierEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmSupplierExternallyUpdated", namespace = "http://dradenor.com/suite/messaging/vsm")
public class VsmSupplierExternallyUpdatedEventData extends EntityEventData {

    /**
     * Starts as an empty instance, so a freshly built or unmarshalled event returns non-null until
     * the setter replaces it, possibly with null.
     */
    @XmlElement(name = "supplierEventData")
    private SupplierEventData supplierEventData = new SupplierEventData();

    public VsmSupplierExternallyUpdatedEventData() {
        super();
    }

    public SupplierEventData getSupplierEventData() {
        return supplierEventData;
    }

    public void setSupplierEventData(
            SupplierEventData supplierEventData) {
        this.supplierEventData = supplierEventData;
    }

}
