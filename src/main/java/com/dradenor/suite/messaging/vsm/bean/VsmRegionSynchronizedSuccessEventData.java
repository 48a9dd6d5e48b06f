/*
 * Defines a payload with no fields of its own that signals a successful region synchronization as
 * its own XML type in the VSM namespace.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmRegionSynchronizedSuccess", namespace = "http://dradenor.com/suite/messaging/vsm")
public class VsmRegionSynchronizedSuccessEventData extends EntityEventData {

}
