/*
 * An event payload that wraps a single AccountGroupEventData element under the XML type
 * vsmAccountGroupExternallyUpdated in the VSM namespace.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.AccountGroupEventData;
import com.dradenor.suite.messaging.bean.IEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountGroupExternallyUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountGroupExternallyUpdatedEventData implements IEventData {



    /**
     * This is the only bound member, because access type NONE skips the unannotated accessors; it
     * stays null when the element is absent.
     */
    @XmlElement(name = "accountGroupEventData")
    private AccountGroupEventData accountGroupEventData;

    public AccountGroupEventData getAccountGroupEventData() {
        return accountGroupEventData;
    }

    public void setAccountGroupEventData(AccountGroupEventData accountGroupEventData) {
        this.accountGroupEventData = accountGroupEventData;
    }


}
