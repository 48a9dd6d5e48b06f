/*
 * Marks a supplier VSM event as a creation: it binds the inherited supplierEventData under the XML
 * type supplierVsmCreated in the VSM namespace.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.SupplierEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "supplierVsmCreated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class SupplierVsmCreatedEventData extends SupplierVsmChanchedEvendData {

    /**
     * JAXB needs this to create the object before it sets the inherited field.
     */
    public SupplierVsmCreatedEventData() {
        super();
    }

    public SupplierVsmCreatedEventData(SupplierEventData supplierEventData) {
        super(supplierEventData);
    }

}
