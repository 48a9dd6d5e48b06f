/*
 * Marks a supplier VSM event as an update: it binds the inherited supplierEventData under the XML
 * type supplierVsmUpdated in the VSM namespace.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.SupplierEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "supplierVsmUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class SupplierVsmUpdatedEventData extends SupplierVsmChanchedEvendData {

    /**
     * JAXB needs this to create the object before it sets the inherited field.
     */
    public SupplierVsmUpdatedEventData() {
        super();
    }

    public SupplierVsmUpdatedEventData(SupplierEventData supplierEventData) {
        super(supplierEventData);
    }

}
