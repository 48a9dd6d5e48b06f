/*
 * A success event for material group synchronization with no fields of its own; all bound data
 * comes from EntityEventData, under the XML type vsmMaterialGroupSynchronizedSuccess.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmMaterialGroupSynchronizedSuccess", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmMaterialGroupSynchronizedSuccessEventData extends EntityEventData {

}
