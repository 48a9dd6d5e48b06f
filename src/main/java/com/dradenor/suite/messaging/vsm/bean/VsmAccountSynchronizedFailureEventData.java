/*
 * A failure event for account synchronization. It binds the entity UUID and error message it
 * inherits from the base class under the XML type vsmAccountSynchronizedFailure.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidSynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountSynchronizedFailure", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountSynchronizedFailureEventData extends EntityWithUuidSynchronizedFailureEventData {

    /**
     * This is for JAXB unmarshalling; the base class fields are filled afterwards.
     */
    public VsmAccountSynchronizedFailureEventData() {
        super();
    }

    /**
     * Hands both values to the base class; the one-argument form below hands over only the UUID.
     */
    public VsmAccountSynchronizedFailureEventData(String entityUuid, String errorMessage) {
        super(entityUuid, errorMessage);
    }

    public VsmAccountSynchronizedFailureEventData(String entityUuid) {
        super(entityUuid);
    }

}
