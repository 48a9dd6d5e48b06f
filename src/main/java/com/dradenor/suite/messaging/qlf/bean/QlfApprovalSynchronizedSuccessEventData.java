/*
 * Event payload reporting that an approval was synchronized, mapped to XML under the qlf
 * namespace. The uuid field and its binding come from the parent class, and the constructors add
 * nothing of their own.
 */
package com.dradenor.suite.messaging.qlf.bean;

import static com.dradenor.suite.messaging.qlf.bean.Definitions.MESSAGING_QLF_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Message Data Bean for QlfApprovalSynchronizedSuccessEvent
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "qlfApprovalSynchronizedSuccess", namespace = MESSAGING_QLF_NAMESPACE)
public class QlfApprovalSynchronizedSuccessEventData extends EntityWithUuidEventData {

    /**
     * No-argument constructor that JAXB needs to create the object when reading XML.
     */
    public QlfApprovalSynchronizedSuccessEventData() {
    }

    public QlfApprovalSynchronizedSuccessEventData(String uuid) {
        super(uuid);
    }
}
