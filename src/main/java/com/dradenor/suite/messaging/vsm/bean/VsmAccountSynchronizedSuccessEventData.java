/*
 * A success event for account synchronization that adds no fields. Only the inherited UUID data is
 * bound, under the XML type vsmAccountSynchronizedSuccess.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmAccountSynchronizedSuccess", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmAccountSynchronizedSuccessEventData extends EntityWithUuidEventData {

    /**
     * The empty body still runs the base class no-arg constructor implicitly, the same as the
     * explicit super() in the sibling classes.
     */
    public VsmAccountSynchronizedSuccessEventData() {
    }

    public VsmAccountSynchronizedSuccessEventData(String uuid) {
        super(uuid);
    }

}
