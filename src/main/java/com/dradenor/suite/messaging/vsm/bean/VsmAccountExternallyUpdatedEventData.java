/*
 * An event payload that pairs an AccountEventData and a PersonEventData as two separate XML
 * elements of type vsmAccountExternallyUpdated. Plain getters and setters give access to each
 * part.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.AccountEventData;
import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.bean.PersonEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Access type NONE means JAXB binds only the two annotated fields and ignores the getters and
 * setters.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountExternallyUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountExternallyUpdatedEventData implements IEventData {

    /**
     * Either element may be missing from a message, which leaves its field null; nothing here
     * requires both to be set.
     */
    @XmlElement(name = "accountEventData")
    private AccountEventData accountEventData;

    @XmlElement(name = "personEventData")
    private PersonEventData personEventData;

    public AccountEventData getAccountEventData() {
        return accountEventData;
    }

    public void setAccountEventData(AccountEventData accountEventData) {
        this.accountEventData = accountEventData;
    }

    public PersonEventData getPersonEventData() {
        return personEventData;
    }

    public void setPersonEventData(PersonEventData personEventData) {
        this.personEventData = personEventData;
    }

}
