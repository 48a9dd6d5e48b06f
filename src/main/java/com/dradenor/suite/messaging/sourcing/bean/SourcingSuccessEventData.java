/*
 * Success payload that adds no fields of its own, so its XML carries only the three base elements;
 * the no-argument constructor leaves them all null.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "sourcingSuccess", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public class SourcingSuccessEventData extends BaseSourcingEventData {

    public SourcingSuccessEventData(String accountUuid) {
        super(accountUuid);
    }

    public SourcingSuccessEventData() {
    }
}
