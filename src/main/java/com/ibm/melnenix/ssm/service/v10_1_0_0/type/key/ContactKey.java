/*
 * Concrete ApplicationUserKey that adds no fields and gives the inherited identifiers the XML type
 * name contactKey.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contactKey")
public class ContactKey extends ApplicationUserKey {

}
