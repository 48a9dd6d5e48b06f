/*
 * Abstract JAXB-mapped payload for sourcing events, holding the account UUID, supplier VSM id and
 * an exception message that each subclass in this package inherits. With XmlAccessType.NONE, only
 * the three annotated fields become XML elements, so getters and setters add nothing to the
 * output. A subclass's own fields appear only if it annotates them as well.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "baseSourcingEventData", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public abstract class BaseSourcingEventData implements IEventData {

    @XmlElement(name = "accountUuid")
    private String accountUuid;

    @XmlElement(name="supplierVsmId")
    private String supplierVsmId;

    @XmlElement(name="exceptionMessage")
    private String exceptionMessage;

    public BaseSourcingEventData(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    /**
     * JAXB needs this no-argument constructor to create subclass instances when reading XML; it
     * leaves all three fields null.
     */
    public BaseSourcingEventData() {
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getSupplierVsmId() {
        return supplierVsmId;
    }

    public void setSupplierVsmId(String supplierVsmId) {
        this.supplierVsmId = supplierVsmId;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
