/*
 * Reports a failed supplier synchronization as a VSM XML type, with the error message handled by
 * the parent class.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntitySynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmSupplierSynchronizedFailure", namespace = "http://dradenor.com/suite/messaging/vsm")
public class VsmSupplierSynchronizedFailureEventData extends EntitySynchronizedFailureEventData {

    public VsmSupplierSynchronizedFailureEventData() {
        super();
    }

    /**
     * The message text is handed to the parent unchanged.
     */
    public VsmSupplierSynchronizedFailureEventData(String errorMessage) {
        super(errorMessage);
    }

}
