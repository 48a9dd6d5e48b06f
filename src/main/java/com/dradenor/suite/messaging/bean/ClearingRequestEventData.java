/*
 * Bundles supplier, account and person payloads into one object that AppEvent can carry, since it
 * implements IEventData. Each part is optional. With access type NONE only these three annotated
 * fields are marshalled, each as its own child element, and a part left null is left out.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.NONE)
@XmlType (name = "clearingRequestEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class ClearingRequestEventData implements IEventData {

    @XmlElement (name = "supplierEventData")
    private SupplierEventData supplierEventData;

    @XmlElement (name = "accountEventData")
    private AccountEventData accountEventData;

    @XmlElement (name = "personEventData")
    private PersonEventData personEventData;


    public SupplierEventData getSupplierEventData() {
        return supplierEventData;
    }

    // The setters store the given objects themselves, so changes made to them later appear when
    // this payload is marshalled.
    public void setSupplierEventData( SupplierEventData supplierEventData ) {
        this.supplierEventData = supplierEventData;
    }

    public AccountEventData getAccountEventData() {
        return accountEventData;
    }

    public void setAccountEventData( AccountEventData accountEventData ) {
        this.accountEventData = accountEventData;
    }

    public PersonEventData getPersonEventData() {
        return personEventData;
    }

    public void setPersonEventData( PersonEventData personEventData ) {
        this.personEventData = personEventData;
    }
}
