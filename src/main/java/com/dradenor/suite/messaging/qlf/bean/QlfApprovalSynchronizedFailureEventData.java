/*
 * Event payload reporting that synchronizing an approval failed, mapped to XML under the qlf
 * namespace. The entity uuid, the error message and their XML binding all come from the parent
 * class, and each constructor only passes its arguments to the matching parent constructor.
 */
package com.dradenor.suite.messaging.qlf.bean;

import static com.dradenor.suite.messaging.qlf.bean.Definitions.MESSAGING_QLF_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidSynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Message Data Bean for QlfApprovalSynchronizedFailureEvent
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "qlfApprovalSynchronizedFailure", namespace = MESSAGING_QLF_NAMESPACE)
public class QlfApprovalSynchronizedFailureEventData extends EntityWithUuidSynchronizedFailureEventData {

    /**
     * No-argument constructor that JAXB needs so it can create the object before filling it from
     * XML.
     */
    public QlfApprovalSynchronizedFailureEventData() {
    }

    public QlfApprovalSynchronizedFailureEventData(String entityUuid, String errorMessage) {
        super(entityUuid, errorMessage);
    }

    /**
     * The error message is left to whatever the parent's one-argument constructor sets.
     */
    public QlfApprovalSynchronizedFailureEventData(String entityUuid) {
        super(entityUuid);
    }
}
