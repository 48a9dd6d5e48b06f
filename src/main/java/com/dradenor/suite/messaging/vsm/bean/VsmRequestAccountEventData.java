/*
 * Carries a request for an account as XML type vsmRequestAccount, holding only the UUID managed by
 * the parent class.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmRequestAccount", namespace = "http://dradenor.com/suite/messaging/vsm")
public class VsmRequestAccountEventData extends EntityWithUuidEventData {

    /**
     * JAXB needs a no-argument constructor to create instances while unmarshalling.
     */
    public VsmRequestAccountEventData() {
        super();
    }

    /**
     * Hands the UUID to the parent, which holds it.
     */
    public VsmRequestAccountEventData(String uuid) {
        super(uuid);
    }

}
