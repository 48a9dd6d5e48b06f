/*
 * A failure event for material group synchronization. It carries only an error message through
 * EntitySynchronizedFailureEventData, with no entity UUID, and is bound under the XML type
 * vsmMaterialGroupSynchronizedFailure.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntitySynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmMaterialGroupSynchronizedFailure", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmMaterialGroupSynchronizedFailureEventData extends EntitySynchronizedFailureEventData {

    public VsmMaterialGroupSynchronizedFailureEventData() {
        super();
    }

    /**
     * Passes the message to the base class, which stores it.
     */
    public VsmMaterialGroupSynchronizedFailureEventData(String errorMessage) {
        super(errorMessage);
    }

}
