/*
 * A failure event for region synchronization. It carries only an error message through
 * EntitySynchronizedFailureEventData, with no entity UUID, and is bound under the XML type
 * vsmRegionSynchronizedFailure.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntitySynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmRegionSynchronizedFailure", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmRegionSynchronizedFailureEventData extends EntitySynchronizedFailureEventData {

    public VsmRegionSynchronizedFailureEventData() {
        super();
    }

    /**
     * Passes the message to the base class, which stores it.
     */
    public VsmRegionSynchronizedFailureEventData(String errorMessage) {
        super(errorMessage);
    }

}
