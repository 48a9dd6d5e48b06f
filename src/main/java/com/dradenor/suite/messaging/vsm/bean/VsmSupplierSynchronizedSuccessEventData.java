/*
 * Names a successful supplier synchronization as its own XML type, adding no fields to the
 * inherited entity event data.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmSupplierSynchronizedSuccess", namespace = "http://dradenor.com/suite/messaging/vsm")
public class VsmSupplierSynchronizedSuccessEventData extends EntityEventData {

}
