/*
 * A success event for organization synchronization that adds no fields. Only the inherited UUID
 * data is bound, under the XML type vsmOrganizationSynchronizedSuccess.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmOrganizationSynchronizedSuccess", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmOrganizationSynchronizedSuccessEventData extends EntityWithUuidEventData {

    public VsmOrganizationSynchronizedSuccessEventData() {
        super();
    }

    /**
     * Passes the UUID straight to the EntityWithUuidEventData constructor.
     */
    public VsmOrganizationSynchronizedSuccessEventData(String uuid) {
        super(uuid);
    }

}
