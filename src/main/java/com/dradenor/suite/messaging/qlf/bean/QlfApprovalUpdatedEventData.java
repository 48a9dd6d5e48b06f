/*
 * Event payload reporting that an approval changed, mapped to XML under the qlf namespace. It
 * carries only the entity uuid, and it inherits that field and its binding from the parent class.
 */
package com.dradenor.suite.messaging.qlf.bean;

import static com.dradenor.suite.messaging.qlf.bean.Definitions.MESSAGING_QLF_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Message Data Bean for QlfApprovalUpdatedEvent
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "qlfApprovalUpdatedData", namespace = MESSAGING_QLF_NAMESPACE)
public class QlfApprovalUpdatedEventData extends EntityWithUuidEventData {

    /**
     * No-argument constructor required by JAXB when unmarshalling.
     */
    public QlfApprovalUpdatedEventData() {
    }

    public QlfApprovalUpdatedEventData(String entityUuid) {
        super(entityUuid);
    }
}
