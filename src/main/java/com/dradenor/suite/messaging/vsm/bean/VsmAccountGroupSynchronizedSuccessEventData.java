/*
 * A success event for account group synchronization that adds no fields. Only the inherited UUID
 * data is bound, under the XML type vsmAccountGroupSynchronizedSuccess.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountGroupSynchronizedSuccess", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountGroupSynchronizedSuccessEventData extends EntityWithUuidEventData {

    public VsmAccountGroupSynchronizedSuccessEventData() {
        super();
    }

    /**
     * Passes the UUID straight to the EntityWithUuidEventData constructor.
     */
    public VsmAccountGroupSynchronizedSuccessEventData(String uuid) {
        super(uuid);
    }

}
