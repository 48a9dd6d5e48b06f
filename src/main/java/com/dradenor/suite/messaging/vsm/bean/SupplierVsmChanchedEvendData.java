/*
 * An abstract JAXB base for supplier VSM events that carries one SupplierEventData element. The
 * created and updated subclasses add only their own XML type names and pass the payload through
 * the protected constructor.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.SupplierEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * With access type NONE, JAXB binds only annotated members, so supplierEventData is the only
 * element written or read here.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class SupplierVsmChanchedEvendData implements IEventData {

    @XmlElement(name = "supplierEventData")
    private SupplierEventData supplierEventData;

    /**
     * Subclass no-arg constructors call this one when JAXB unmarshals; the payload stays null
     * until the setter or JAXB fills it.
     */
    public SupplierVsmChanchedEvendData() {
        super();
    }

    protected SupplierVsmChanchedEvendData(SupplierEventData supplierEventData) {
        super();
        this.supplierEventData = supplierEventData;
    }

    public SupplierEventData getSupplierEventData() {
        return supplierEventData;
    }

    public void setSupplierEventData(SupplierEventData supplierEventData) {
        this.supplierEventData = supplierEventData;
    }

}
