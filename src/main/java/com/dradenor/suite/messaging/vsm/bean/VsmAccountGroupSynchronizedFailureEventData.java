/*
 * A failure event for account group synchronization. It binds the entity UUID and error message it
 * inherits from the base class under the XML type vsmAccountGroupSynchronizedFailure.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidSynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountGroupSynchronizedFailure", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountGroupSynchronizedFailureEventData extends EntityWithUuidSynchronizedFailureEventData {

    /**
     * This is for JAXB unmarshalling; the base class fields are filled afterwards.
     */
    public VsmAccountGroupSynchronizedFailureEventData() {
        super();
    }

    /**
     * Hands both values to the base class; the one-argument form below hands over only the UUID.
     */
    public VsmAccountGroupSynchronizedFailureEventData(String entityUuid, String errorMessage) {
        super(entityUuid, errorMessage);
    }

    public VsmAccountGroupSynchronizedFailureEventData(String entityUuid) {
        super(entityUuid);
    }

}
